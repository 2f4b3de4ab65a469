// Stand-in for Google Mobile Ads (internal: the mediation adapter creator the native loader is built with; none here).
package com.google.android.gms.internal.ads;

public class zzbtx {
}
