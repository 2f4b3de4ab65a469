// Stand-in for Google Mobile Ads (AdLoader): c is the built loader; a(request) loads through it.
package l3;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzcfi;

import com.google.android.gms.ads.AdRequest;

import t3.f0_2;

public class e_2 {
    public final f0_2 c;

    public e_2(Context context, f0_2 loader) {
        this.c = loader;
    }

    public void a(AdRequest request) {
        try {
            c.zzg(request);
        } catch (RemoteException e) {
            zzcfi.zzh("Failed to load ad.", e);
        }
    }
}
