// Stand-in for Google Mobile Ads (AdView, the banner; l3.h_2 is the same view): a blank view; no ad traffic to pause,
// resume or end.
package banner;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
