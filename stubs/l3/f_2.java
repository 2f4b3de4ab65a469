// Stand-in for Google Mobile Ads (AdRequest, built from its builder a_2); it carries nothing.
package l3;

public class f_2 {
    public f_2(a_2 builder) {
    }

    public static class a_2 {
    }
}
