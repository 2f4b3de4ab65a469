// Stand-in for the GPU image renderer library's filter group.
package f7;

import java.util.ArrayList;
import java.util.List;

public class d_2 extends GPUImageFilter {
    public final List<GPUImageFilter> filters = new ArrayList<>();

    public void j(GPUImageFilter filter) {
        filters.add(filter);
    }

    /** Readies the group's filters for drawing: nothing to ready without GL. */
    public void l() {
    }
}
