// Stand-in for Google Mobile Ads (FullScreenContentCallback under its other name).
package l3;

public abstract class k_2 extends com.google.android.gms.ads.FullScreenContentCallback {
}
