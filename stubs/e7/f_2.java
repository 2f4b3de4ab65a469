// Stand-in for the GPU image renderer library's queued frame capture: copies the shown picture
// (scaled as shown) into capture, then releases the waiting thread.
package e7;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.concurrent.Semaphore;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;

public class f_2 implements Runnable {
    public final Bitmap capture;
    public final Semaphore semaphore;

    public f_2(Bitmap capture, Semaphore semaphore) {
        this.capture = capture;
        this.semaphore = semaphore;
    }

    @Override
    public void run() {
        GPUImageRenderer renderer = GPUImageRenderer.current;
        Bitmap picture = renderer != null ? renderer.picture : null;
        if (picture != null) {
            float sx = (float) capture.getWidth() / picture.getWidth();
            float sy = (float) capture.getHeight() / picture.getHeight();
            float scale = renderer.scaleType == GPUImage.ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((capture.getWidth() - picture.getWidth() * scale) / 2f,
                    (capture.getHeight() - picture.getHeight() * scale) / 2f);
            new Canvas(capture).drawBitmap(picture, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        semaphore.release();
    }
}
