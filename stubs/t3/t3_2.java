// Stand-in for Google Mobile Ads (internal: wraps the AdListener of a native loader).
package t3;

import com.google.android.gms.ads.AdListener;

public class t3_2 {
    public final AdListener listener;

    public t3_2(AdListener listener) {
        this.listener = listener;
    }
}
