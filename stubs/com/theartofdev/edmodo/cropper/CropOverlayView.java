// Stand-in for the image cropper library's crop window overlay, which CropImageView holds: keeps
// the aspect ratio and works out the crop window in a picture.
package com.theartofdev.edmodo.cropper;

import android.graphics.Rect;

/**
 * A plain object here, not a View as in the library: it draws nothing and takes no touches.
 */
public class CropOverlayView {
    int aspectRatioX = 1;
    int aspectRatioY = 1;
    boolean fixAspectRatio;

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
    }

    public void setAspectRatioX(int aspectRatioX) {
        this.aspectRatioX = aspectRatioX;
    }

    public void setAspectRatioY(int aspectRatioY) {
        this.aspectRatioY = aspectRatioY;
    }

    /** The whole picture, or the largest centred window of the fixed ratio. */
    Rect window(int width, int height) {
        if (!fixAspectRatio) {
            return new Rect(0, 0, width, height);
        }
        int w = width;
        int h = (int) Math.max(1, Math.round((double) width * aspectRatioY / aspectRatioX));
        if (h > height) {
            h = height;
            w = (int) Math.max(1, Math.round((double) height * aspectRatioX / aspectRatioY));
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
