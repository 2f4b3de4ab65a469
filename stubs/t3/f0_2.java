// Stand-in for Google Mobile Ads (internal: the built native ad loader): zzi() tells whether a load is under way,
// zzg(request) loads.
package t3;

import android.os.RemoteException;

import l3.f_2;

public interface f0_2 {
    boolean zzi() throws RemoteException;

    void zzg(f_2 request) throws RemoteException;
}
