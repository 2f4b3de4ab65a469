// Stand-in for Google Mobile Ads (internal: turns a service binder into its interface; no service
// here, so the binder is handed back as it is).
package com.google.android.gms.internal.ads;

import android.os.IBinder;

public class zzceb {
    public static Object zzb(IBinder binder) {
        return binder;
    }
}
