// Stand-in for Google Mobile Ads (AdSize): width a and height b in dp; d marks it adaptive.
package l3;

public class g_2 {
    public final int a;
    public final int b;
    public boolean d;

    public g_2(int width, int height) {
        this.a = width;
        this.b = height;
    }
}
