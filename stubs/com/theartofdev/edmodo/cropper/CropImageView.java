// Stand-in for the image cropper library's CropImageView (com.theartofdev.edmodo:android-image-cropper,
// not served): shows the picture and crops it to the crop window, which is the whole picture or,
// with a fixed aspect ratio, the largest centred window of that ratio.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropShape { RECTANGLE }

    public interface OnCropImageCompleteListener {
        void n(CropResult result);
    }

    /** The outcome of a crop: the cropped bitmap (a) or the error (b). */
    public static class CropResult {
        public final Bitmap a;
        public final Exception b;

        CropResult(Bitmap bitmap, Exception error) {
            this.a = bitmap;
            this.b = error;
        }
    }

    /** The crop window overlay. */
    public final CropOverlayView f = new CropOverlayView();

    private Bitmap bitmap;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    /** Only rectangles are cropped here. */
    public void setCropShape(CropShape cropShape) {
    }

    public void setFixedAspectRatio(boolean fixed) {
        f.fixed = fixed;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /** Crops the current picture and reports the result on the main thread. */
    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        new Handler(Looper.getMainLooper()).post(() -> {
            CropResult result;
            if (source == null) {
                result = new CropResult(null, new IllegalStateException("No image to crop"));
            } else {
                Rect window = f.window(source.getWidth(), source.getHeight());
                result = new CropResult(Bitmap.createBitmap(source, window.left, window.top,
                        window.width(), window.height()), null);
            }
            if (listener != null) {
                listener.n(result);
            }
        });
    }
}
