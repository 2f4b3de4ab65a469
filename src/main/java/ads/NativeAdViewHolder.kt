/*
 * Binds a NativeAd's assets into a NativeAdView whose child views come from fixed ids. The
 * constructor registers each asset view with the NativeAdView once. bindNativeAd() fills in text,
 * icon, price, rating and media, hiding views whose asset is missing, and finally attaches the ad
 * to the view.
 */
package ads

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import text.word.swag.maker.R

class NativeAdViewHolder(val adView: NativeAdView) {

    init {
        // The attribution label is raised above its siblings so the other views cannot cover it.
        adView.findViewById<View>(R.id.ad_attribution).bringToFront()
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
    }

    /**
     * showMedia is the result of NativeAdContainer.updateLayoutMode().
     */
    fun bindNativeAd(nativeAd: NativeAd, showMedia : Boolean) {
        // A null headline or body leaves the text in place, so a reused holder keeps the previous
        // ad's text.
        if (nativeAd.headline != null) {
            (adView.headlineView as TextView).text = nativeAd.headline
        }

        if (nativeAd.body != null) {
            (adView.bodyView as TextView).text = nativeAd.body
        }

        (adView.callToActionView as TextView).text = nativeAd.callToAction

        // GONE takes the icon out of the layout, while a missing price uses INVISIBLE and keeps
        // its space.
        if (nativeAd.icon == null) {
            adView.iconView?.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon!!.drawable)
            adView.iconView?.visibility = View.VISIBLE
        }

        adView.priceView?.let {
            if (nativeAd.price == null) {
                it.visibility = View.INVISIBLE
            } else {
                it.visibility = View.VISIBLE
                (it as TextView).text = nativeAd.price
            }
        }

        adView.starRatingView?.let {
            if (nativeAd.starRating == null) {
                it.visibility = View.GONE
            } else if (nativeAd.starRating?.toFloat() == 0.0f) {
                it.visibility = View.GONE
            } else {
                (it as RatingBar).rating = nativeAd.starRating!!.toFloat()
                it.visibility = View.VISIBLE
            }
        }

        adView.mediaView?.let {
            if (!showMedia) {
                adView.mediaView?.visibility = View.GONE
            } else {
                adView.mediaView?.visibility = View.VISIBLE
            }
            // Media content overrides showMedia: with showMedia false and media present, the view
            // is made visible again.
            nativeAd.mediaContent?.let { mc ->
                adView.mediaView?.visibility = View.VISIBLE
                adView.mediaView?.setMediaContent(mc)
            }
        }

        // The ad is attached last, after every asset view has been filled.
        adView.setNativeAd(nativeAd)
    }
}
