// Stand-in for Google Mobile Ads (InterstitialAdLoadCallback): a(error) failed, b(ad) loaded.
package w3;

public abstract class b_2 {
    public void a(l3.l_2 error) {
    }

    public void b(a_2 ad) {
    }
}
