// Stand-in for Google Mobile Ads (VideoOptions, built from its builder a_2; a = start muted).
package l3;

public class u_2 {
    public u_2(a_2 builder) {
    }

    public static class a_2 {
        public boolean a;
    }
}
