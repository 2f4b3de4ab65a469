// Stand-in for the GPU image renderer library's queued task that sets the renderer's filter.
package e7;

import f7.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;

public class d_2 implements Runnable {
    public final GPUImageRenderer renderer;
    public final GPUImageFilter filter;

    public d_2(GPUImageRenderer renderer, GPUImageFilter filter) {
        this.renderer = renderer;
        this.filter = filter;
    }

    @Override
    public void run() {
        renderer.filter = filter;
    }
}
