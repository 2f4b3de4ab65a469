// Stand-in for Google Mobile Ads (internal: the video options parcel).
package t3;

import l3.u_2;

public class r3_2 {
    public r3_2(u_2 videoOptions) {
    }
}
