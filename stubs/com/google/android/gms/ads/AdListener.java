// Stand-in for Google Mobile Ads (AdListener): told of a failed load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
