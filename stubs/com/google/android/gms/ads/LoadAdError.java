// Stand-in for Google Mobile Ads (LoadAdError, also named l3.l_2). Loads answer at once with a blank ad; a test may queue
// error codes in nextCodes, and each load takes one and answers with that error instead.
package com.google.android.gms.ads;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LoadAdError extends l3.l_2 {
    /** Test hook: error codes the next loads fail with, one per load. */
    public static final Queue<Integer> nextCodes = new ConcurrentLinkedQueue<>();

    public LoadAdError(int code) {
        super(code);
    }

    /** The error the next load answers with, or null when it loads. */
    public static LoadAdError next() {
        Integer code = nextCodes.poll();
        return code == null ? null : new LoadAdError(code);
    }
}
