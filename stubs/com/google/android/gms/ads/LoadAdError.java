// Stand-in for Google Mobile Ads (LoadAdError): an AdError with the response info. Loads answer at once with a blank
// ad; a test may queue error codes in nextCodes, and each load takes one and answers with that error instead.
package com.google.android.gms.ads;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LoadAdError extends AdError {
    /** Test hook: error codes the next loads fail with, one per load. */
    public static final Queue<Integer> nextCodes = new ConcurrentLinkedQueue<>();

    private final ResponseInfo responseInfo = new ResponseInfo();

    public LoadAdError(int code) {
        super(code);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** The error the next load answers with, or null when it loads. */
    public static LoadAdError next() {
        Integer code = nextCodes.poll();
        return code == null ? null : new LoadAdError(code);
    }
}
