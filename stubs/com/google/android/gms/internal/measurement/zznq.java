// Stand-in for Firebase measurement's internal settings flags class: zzb() hands out its one flags object.
package com.google.android.gms.internal.measurement;

public final class zznq {
    private static final zznq FLAGS = new zznq();

    public static zznq zzb() {
        return FLAGS;
    }
}
