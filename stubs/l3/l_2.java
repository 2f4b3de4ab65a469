// Stand-in for Google Mobile Ads (LoadAdError): an AdError with the response info e.
package l3;

public class l_2 extends a_2 {
    public final String e;

    public l_2(int code) {
        super(code);
        this.e = "No response info: no ad service here";
    }
}
