// Stand-in for Google Mobile Ads (AdSize): the size of a banner; an adaptive one is the same blank size at any width.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
