// Stand-in for Google Mobile Ads (internal: the built native ad loader): zzi() tells whether a load is under way,
// zzg(request) loads.
package t3;

import android.os.RemoteException;

import com.google.android.gms.ads.AdRequest;

public interface f0_2 {
    boolean zzi() throws RemoteException;

    void zzg(AdRequest request) throws RemoteException;
}
