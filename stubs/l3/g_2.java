// Stand-in for Google Mobile Ads (AdSize); d marks it adaptive.
package l3;

public class g_2 {
    public boolean d;
}
