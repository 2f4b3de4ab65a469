// Stand-in for Google Mobile Ads (RewardedAdLoadCallback): a(error) failed, b(ad) loaded.
package e4;

public abstract class b_2 {
    public void a(com.google.android.gms.ads.LoadAdError error) {
    }

    public void b(a_2 ad) {
    }
}
