// Stand-in for Google Mobile Ads (AdError): code a.
package l3;

public class a_2 {
    public final int a;

    public a_2(int code) {
        this.a = code;
    }
}
