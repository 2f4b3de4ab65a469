// Stand-in for Google Mobile Ads (internal: the native loader builder). zzk sets the loaded-ad listener, zzl the
// AdListener, zzo takes the options; zze() builds a loader that answers each load at once with a blank
// ad, or with the error a test queued in LoadAdError.nextCodes.
package t3;

import android.os.RemoteException;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.internal.ads.zzbkp;
import com.google.android.gms.internal.ads.zzbxh;

import a4.b_2;
import com.google.android.gms.ads.AdRequest;

public class i0_2 {
    private zzbxh loadedListener;
    private t3_2 adListener;

    public void zzk(zzbxh listener) throws RemoteException {
        this.loadedListener = listener;
    }

    public void zzl(t3_2 listener) throws RemoteException {
        this.adListener = listener;
    }

    public void zzo(zzbkp options) throws RemoteException {
    }

    public f0_2 zze() throws RemoteException {
        final zzbxh loaded = loadedListener;
        final t3_2 failed = adListener;
        return new f0_2() {
            @Override
            public boolean zzi() {
                return false;
            }

            @Override
            public void zzg(AdRequest request) {
                LoadAdError error = LoadAdError.next();
                if (error != null) {
                    if (failed != null) failed.listener.onAdFailedToLoad(error);
                } else if (loaded != null) {
                    loaded.listener.onNativeAdLoaded(new b_2());
                }
            }
        };
    }
}
