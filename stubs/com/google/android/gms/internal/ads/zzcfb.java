// Stand-in for Google Mobile Ads (internal: sizes an adaptive banner to a width in dp).
package com.google.android.gms.internal.ads;

import android.content.Context;

import l3.g_2;

public class zzcfb {
    public static g_2 zzc(Context context, int width, int maxHeight, int orientation) {
        return new g_2();
    }
}
