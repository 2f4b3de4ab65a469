// Stand-in for the GPU image renderer library's GPUImageView: an ImageView (field f, in place of
// the GL surface) shows the picture unfiltered; field g is the GPUImage object behind it.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import f7.GPUImageFilter;

public class GPUImageView extends FrameLayout {
    public final ImageView f;
    public final b_2 g;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        f = new ImageView(context);
        addView(f, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        g = new b_2(context);
        setScaleType(GPUImage.ScaleType.CENTER_CROP);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        g.b.scaleType = scaleType;
        f.setScaleType(scaleType == GPUImage.ScaleType.CENTER_CROP ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        g.b.picture = bitmap;
        f.setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        g.f = filter;
        g.b.filter = filter;
    }

    /** Requests a frame: the queued tasks run now. */
    public void a() {
        g.b();
        f.invalidate();
    }
}
