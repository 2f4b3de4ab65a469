// Stand-in for Google Mobile Ads (internal: wraps the AdListener of a native loader).
package t3;

import l3.c_2;

public class t3_2 {
    public final c_2 listener;

    public t3_2(c_2 listener) {
        this.listener = listener;
    }
}
