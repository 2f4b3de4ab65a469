// Stand-in for Google Mobile Ads (internal: wraps the listener told of a loaded native ad).
package com.google.android.gms.internal.ads;

import a4.b_2;

public class zzbxh {
    public final b_2.OnNativeAdLoadedListener listener;

    public zzbxh(b_2.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }
}
