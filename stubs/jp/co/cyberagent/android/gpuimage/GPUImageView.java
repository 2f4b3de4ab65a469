// Stand-in for the GPU image renderer library's GPUImageView: an ImageView, in place of the GL
// surface, shows the picture unfiltered; a GPUImage object stands behind it.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.concurrent.Semaphore;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageView extends FrameLayout {
    private final ImageView surfaceView;
    private final GPUImage gpuImage;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new ImageView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gpuImage = new GPUImage(context);
        setScaleType(GPUImage.ScaleType.CENTER_CROP);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        gpuImage.getRenderer().scaleType = scaleType;
        surfaceView.setScaleType(scaleType == GPUImage.ScaleType.CENTER_CROP ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.getRenderer().picture = bitmap;
        surfaceView.setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.setFilter(filter);
    }

    /** Requests a frame: the queued tasks run now. */
    public void requestRender() {
        gpuImage.requestRender();
        surfaceView.invalidate();
    }

    /**
     * The shown picture at the view's size: a task queued for the next frame copies the picture
     * (scaled as shown) and releases the semaphore this thread waits on.
     */
    public Bitmap capture() throws InterruptedException {
        Semaphore waiter = new Semaphore(0);
        Bitmap capture = Bitmap.createBitmap(surfaceView.getMeasuredWidth(), surfaceView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        GPUImageRenderer renderer = gpuImage.getRenderer();
        renderer.runOnDraw(() -> {
            Bitmap picture = renderer.picture;
            if (picture != null) {
                float sx = (float) capture.getWidth() / picture.getWidth();
                float sy = (float) capture.getHeight() / picture.getHeight();
                float scale = renderer.scaleType == GPUImage.ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate((capture.getWidth() - picture.getWidth() * scale) / 2f,
                        (capture.getHeight() - picture.getHeight() * scale) / 2f);
                // Draws the picture unfiltered, where the library reads back the filtered GL
                // frame.
                new Canvas(capture).drawBitmap(picture, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            }
            waiter.release();
        });
        requestRender();
        // requestRender has already run the queued task on this thread, so the permit is waiting
        // and this never blocks on any thread; the library instead refuses a call from the UI
        // thread.
        waiter.acquire();
        return capture;
    }
}
