// Stand-in for the Firebase measurement flags class zznq: zzb() hands out its one flags object.
package com.google.android.gms.internal.measurement;

public final class zznq {
    private static final zznq FLAGS = new zznq();

    public static zznq zzb() {
        return FLAGS;
    }
}
