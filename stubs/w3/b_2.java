// Stand-in for Google Mobile Ads (InterstitialAdLoadCallback): a(error) failed, b(ad) loaded.
package w3;

public abstract class b_2 {
    public void a(com.google.android.gms.ads.LoadAdError error) {
    }

    public void b(a_2 ad) {
    }
}
