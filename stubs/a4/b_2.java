// Stand-in for Google Mobile Ads (NativeAd): a blank ad, with no assets but the call to action its button shows.
package a4;

import android.graphics.drawable.Drawable;

public class b_2 {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(b_2 nativeAd);
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public static class MediaContent {
    }

    public String getHeadline() { return null; }
    public String getBody() { return null; }
    public String getCallToAction() { return "Open"; }
    public Image getIcon() { return null; }
    public String getPrice() { return null; }
    public Double getStarRating() { return null; }
    public MediaContent getMediaContent() { return null; }
}
