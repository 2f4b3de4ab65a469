// Stand-in for the GPU image renderer library's lookup (colour table) filter.
package f7;

import android.graphics.Bitmap;

public class e_2 extends GPUImageFilter {
    public float intensity = 1f;
    public Bitmap lookup;

    public void k(float intensity) {
        this.intensity = intensity;
    }

    public void j(Bitmap lookup) {
        this.lookup = lookup;
    }
}
