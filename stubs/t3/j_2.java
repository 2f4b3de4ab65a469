// Stand-in for Google Mobile Ads (internal: makes the native loader builder; d(context, false) hands it out).
package t3;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbtx;

public class j_2 {
    public j_2(p_2 provider, Context context, String adUnitId, zzbtx adapterCreator) {
    }

    public Object d(Context context, boolean remote) {
        return new i0_2();
    }
}
