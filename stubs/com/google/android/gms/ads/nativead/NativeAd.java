// Stand-in for Google Mobile Ads (NativeAd): a blank ad, with no assets but the call to action its button shows.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public String getHeadline() { return null; }
    public String getBody() { return null; }
    public String getCallToAction() { return "Open"; }
    public Image getIcon() { return null; }
    public String getPrice() { return null; }
    public Double getStarRating() { return null; }
    public MediaContent getMediaContent() { return null; }
}
