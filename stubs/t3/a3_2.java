// Stand-in for Google Mobile Ads (internal: the fallback loader used when building the real one failed); it never loads.
package t3;

import com.google.android.gms.ads.AdRequest;

public class a3_2 implements f0_2 {
    public a3_2(b3_2 service) {
    }

    @Override
    public boolean zzi() {
        return false;
    }

    @Override
    public void zzg(AdRequest request) {
        com.google.android.gms.internal.ads.zzcfi.zzk("Ad loader is not available; no ad is loaded", null);
    }
}
