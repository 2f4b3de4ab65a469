// Stand-in for Google Mobile Ads (AdListener): c(error) is told of a failed load.
package l3;

public abstract class c_2 {
    public void c(com.google.android.gms.ads.LoadAdError error) {
    }
}
