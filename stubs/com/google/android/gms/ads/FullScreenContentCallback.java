// Stand-in for Google Mobile Ads (FullScreenContentCallback, also named l3.k_2): a() dismissed, b(error) failed to show, c() shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void a() {
    }

    public void b(l3.a_2 adError) {
    }

    public void c() {
    }
}
