// Stand-in for the GPU image renderer library's renderer: GL does not run here, so it keeps the
// picture and the filter and runs its queued tasks when a frame is requested.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.util.LinkedList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageRenderer {
    /** Tasks run at the next frame; added under this list's lock. */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private GPUImageFilter filter;
    Bitmap picture;
    GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;

    public void setFilter(GPUImageFilter filter) {
        // Only swaps the field; the library's task also destroys the old filter and initialises
        // the new one.
        runOnDraw(() -> this.filter = filter);
    }

    void runOnDraw(Runnable task) {
        synchronized (runOnDraw) {
            runOnDraw.add(task);
        }
    }

    /** One frame: runs the queued tasks in order on the calling thread. */
    void draw() {
        while (true) {
            Runnable task;
            synchronized (runOnDraw) {
                task = runOnDraw.poll();
            }
            if (task == null) break;
            task.run();
        }
    }
}
