// Stand-in for Google Mobile Ads (internal: a factory that makes an object from a service binder).
package com.google.android.gms.internal.ads;

public interface zzcfk {
    Object zza(Object binder);
}
