// Stand-in for the GPU image renderer library's GPUImage: no GL, so a filtered picture is the
// picture itself.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    private final GPUImageRenderer renderer = new GPUImageRenderer();

    public GPUImage(Context context) {
        // no GL context to make
    }

    /** Sets the filter: the renderer takes it at the next frame, which is requested now. */
    public void setFilter(GPUImageFilter filter) {
        renderer.setFilter(filter);
        requestRender();
    }

    /** Requests a frame. */
    public void requestRender() {
        // Runs the renderer's queued tasks at once on the calling thread, where the library only
        // asks the GL thread to render later.
        renderer.draw();
    }

    /** The picture with the filter applied: unfiltered here. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap;
    }

    public GPUImageRenderer getRenderer() {
        return renderer;
    }
}
