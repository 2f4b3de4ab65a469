// Stand-in for Google Mobile Ads (internal: the empty loader service behind the fallback loader a3_2).
package t3;

public class b3_2 {
}
