// Stand-in for the GPU image renderer library's filter group.
package jp.co.cyberagent.android.gpuimage.filter;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    /**
     * Only listed; nothing merges or draws the filters here.
     */
    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    /** Readies the group's filters for drawing: nothing to ready without GL. */
    public void updateMergedFilters() {
    }
}
