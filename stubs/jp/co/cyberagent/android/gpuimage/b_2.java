// Stand-in for the GPU image renderer library's GPUImage object: no GL, so a filtered picture is
// the picture itself.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import f7.GPUImageFilter;

public class b_2 {
    public GPUImageFilter f;
    public final GPUImageRenderer b = new GPUImageRenderer();

    public b_2(Context context) {
        // no GL context to make
    }

    /** Requests a frame. */
    public void b() {
        b.draw();
    }

    /** The picture with the filter applied: unfiltered here. */
    public Bitmap a(Bitmap bitmap) {
        return bitmap;
    }
}
