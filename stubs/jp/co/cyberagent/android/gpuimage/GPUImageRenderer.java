// Stand-in for the GPU image renderer library's renderer (b_2's field b): GL does not run here, so
// it keeps the picture and the filter and runs its queued tasks when a frame is requested.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.util.LinkedList;

import f7.GPUImageFilter;

public class GPUImageRenderer {
    /** The renderer whose queue is running, as GL's current context is to its tasks. */
    public static GPUImageRenderer current;

    /** Tasks run at the next frame; callers add under this list's lock. */
    public final LinkedList<Runnable> m = new LinkedList<>();
    public GPUImageFilter filter;
    public Bitmap picture;
    public GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;

    public void e(Runnable task) {
        synchronized (m) {
            m.add(task);
        }
    }

    /** One frame: runs the queued tasks in order on the calling thread. */
    void draw() {
        GPUImageRenderer previous = current;
        current = this;
        try {
            while (true) {
                Runnable task;
                synchronized (m) {
                    task = m.poll();
                }
                if (task == null) break;
                task.run();
            }
        } finally {
            current = previous;
        }
    }
}
