// Stand-in for Google Mobile Ads (internal: the native ad options parcel, as the native loader takes it).
package com.google.android.gms.internal.ads;

public class zzbkp {
    public zzbkp(int version, boolean returnUrlsForImageAssets, int imageOrientation, boolean requestMultipleImages,
                 int adChoicesPlacement, t3.r3_2 videoOptions, boolean customMuteThisAd, int mediaAspectRatio) {
    }
}
