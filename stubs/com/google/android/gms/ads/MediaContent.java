// Stand-in for Google Mobile Ads (MediaContent): the media of a native ad, as a MediaView shows it.
package com.google.android.gms.ads;

public interface MediaContent {
}
