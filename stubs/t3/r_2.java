// Stand-in for Google Mobile Ads (internal: the registry holding the client provider b; f is its one instance).
package t3;

public class r_2 {
    public static final r_2 f = new r_2();
    public final p_2 b = new p_2();
}
