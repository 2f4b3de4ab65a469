// Stand-in for Google Mobile Ads (AdView, the banner, under its decompiled name): a blank view. b(request) loads: it
// answers at once, with the error a test queued in LoadAdError.nextCodes going to the listener.
// a() destroy, c() pause, d() resume.
package l3;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class h_2 extends banner.AdView {
    private g_2 adSize;
    private c_2 adListener;

    public h_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public g_2 getAdSize() {
        return adSize;
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(c_2 adListener) {
        this.adListener = adListener;
    }

    public void b(AdRequest request) {
        LoadAdError error = LoadAdError.next();
        if (error != null && adListener != null) adListener.c(error);
    }

    public void a() {
        destroy();
    }

    public void c() {
        pause();
    }

    public void d() {
        resume();
    }
}
