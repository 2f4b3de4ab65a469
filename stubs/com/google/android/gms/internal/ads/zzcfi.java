// Stand-in for Google Mobile Ads (internal: the SDK's logger).
package com.google.android.gms.internal.ads;

import android.util.Log;

public class zzcfi {
    public static void zzh(String message, Throwable e) {
        Log.e("Ads", message, e);
    }

    public static void zzk(String message, Throwable e) {
        Log.w("Ads", message, e);
    }
}
