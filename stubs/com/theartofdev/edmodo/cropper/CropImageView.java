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

    /**
     * Only RECTANGLE exists in this stub; the library also offers OVAL.
     */
    public enum CropShape { RECTANGLE }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The outcome of a crop: the cropped bitmap or the error. */
    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }
    }

    private final CropOverlayView cropOverlayView = new CropOverlayView();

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

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        cropOverlayView.setFixedAspectRatio(fixAspectRatio);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        cropOverlayView.setAspectRatioX(aspectRatioX);
        cropOverlayView.setAspectRatioY(aspectRatioY);
        setFixedAspectRatio(true);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /** Crops the current picture and reports the result on the main thread. */
    public void getCroppedImageAsync() {
        // The library lets the user move and resize the crop window and crops on a background
        // task; here a task posted to the main thread crops to the fixed window from
        // CropOverlayView.
        final Bitmap source = bitmap;
        new Handler(Looper.getMainLooper()).post(() -> {
            CropResult result;
            if (source == null) {
                result = new CropResult(null, new IllegalStateException("No image to crop"));
            } else {
                Rect window = cropOverlayView.window(source.getWidth(), source.getHeight());
                result = new CropResult(Bitmap.createBitmap(source, window.left, window.top,
                        window.width(), window.height()), null);
            }
            if (listener != null) {
                listener.onCropImageComplete(this, result);
            }
        });
    }
}
