// Stand-in for the GPU image renderer library's filter group.
package f7;

import java.util.ArrayList;
import java.util.List;

public class d_2 extends GPUImageFilter {
    public final List<GPUImageFilter> filters = new ArrayList<>();
    public final List<GPUImageFilter> merged = new ArrayList<>();

    public void j(GPUImageFilter filter) {
        filters.add(filter);
    }

    /** Rebuilds the flat list of the filters to run, groups opened up. */
    public void l() {
        merged.clear();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof d_2) {
                d_2 group = (d_2) filter;
                group.l();
                merged.addAll(group.merged);
            } else {
                merged.add(filter);
            }
        }
    }
}
