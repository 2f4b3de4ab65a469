// Stand-in for the GPU image renderer library's lookup (colour table) filter.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {
    private float intensity = 1f;
    private Bitmap bitmap;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setBitmap(Bitmap bitmap) {
        // Only kept; the library uploads it as a lookup texture.
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
