// Stand-in for Google Mobile Ads (internal: the client provider the native loader builder is made with).
package t3;

public class p_2 {
}
