// Stand-in for Google Mobile Ads (ResponseInfo): what an ad response told; with no ad service here it tells nothing.
package com.google.android.gms.ads;

public class ResponseInfo {
    @Override
    public String toString() {
        return "No response info: no ad service here";
    }
}
