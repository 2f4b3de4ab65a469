package ads

import android.content.Context
import android.os.RemoteException
import app.AppContainer
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.internal.ads.zzbkp
import com.google.android.gms.internal.ads.zzbtx
import com.google.android.gms.internal.ads.zzbxh
import com.google.android.gms.internal.ads.zzcfi
import l3.e_2
import l3.u_2
import t3.a3_2
import t3.b3_2
import t3.i0_2
import t3.j_2
import t3.p_2
import t3.r3_2
import t3.r_2
import t3.t3_2
import a4.b_2

class NativeAdManager {
    companion object {
        val instance: NativeAdManager by lazy { Holder.instance }
    }

    private object Holder {
        val instance = NativeAdManager()
    }

    var nativeAd: b_2? = null
    var adContainer: NativeAdContainer? = null
    var adLoaded = false
    var lastRefreshTime = 0L
    private var adLoader: e_2? = null
    private val adUnitId = "YOUR_NATIVE_AD_UNIT_ID"
    /**
     * This is read once when the manager is created. It is compared against seconds, not
     * milliseconds.
     */
    val refreshInterval = AppContainer.get.getFirebaseConfigInterger("adnative_interval")

    fun refreshAd(context: Context) {
        // loadAd clears adContainer, so this returns early until a container is set again.
        val currentNativeAdContainer = adContainer ?: return
        val isLargeMode = currentNativeAdContainer.updateLayoutMode()
        // Seconds, compared against the configured refresh interval
        val nowTime = System.currentTimeMillis() / 1000

        nativeAd?.let {
            // lastRefreshTime starts at 0, so the first bind happens at once. With interval 30 and
            // the last bind at 1000, a call at 1025 keeps the ad and one at 1030 rebinds.
            if ((nowTime - lastRefreshTime) >= refreshInterval) {
                lastRefreshTime = nowTime
                currentNativeAdContainer.getHolder().bindNativeAd(it, isLargeMode)
            }
        } ?: run {
            // Only the failure listener sets adLoaded, so the frame is cleared only after a failed
            // load.
            if (adLoaded) {
                currentNativeAdContainer.frame.removeAllViews()
            }
            loadAd(context)
        }
    }

    fun loadAd(context: Context) {
        // Locked on the class so the in-progress check and the one-time loader build cannot
        // interleave across threads.
        synchronized(NativeAdManager::class.java) {
            val currentLoader = adLoader
            if (currentLoader != null) {
                val isLoading = try {
                    currentLoader.c.zzi()
                } catch (e: RemoteException) {
                    zzcfi.zzk("Failed to check if ad is loading.", e)
                    // A failed check counts as not loading, so a new request goes out.
                    false
                }
                if (isLoading) {
                    return
                }
            }

            adLoaded = false
            adContainer = null

            // Only used when the loader is first built. Later calls keep the first loader and its
            // context.
            val adLoaderCallback = NativeAdCallback(this, context)
            val videoOptionsBuilder = u_2.a_2()
            videoOptionsBuilder.a = true
            val videoOptions = u_2(videoOptionsBuilder)

            if (adLoader == null) {
                val clientProvider: p_2 = r_2.f.b
                val loaderBuilder = j_2(clientProvider, context, adUnitId, zzbtx()).d(context, false) as i0_2

                try {
                    loaderBuilder.zzk(zzbxh(adLoaderCallback))
                } catch (e: RemoteException) {
                    zzcfi.zzk("Failed to add google native ad listener", e)
                }

                val adListener = object : AdListener() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        adLoaded = true
                        error.responseInfo.toString()
                        // This does nothing unless adContainer was set again after loadAd cleared
                        // it.
                        refreshAd(context)
                    }
                }
                try {
                    loaderBuilder.zzl(t3_2(adListener))
                } catch (e: RemoteException) {
                    zzcfi.zzk("Failed to set AdListener.", e)
                }

                // Native ad options carrying the video options
                try {
                    loaderBuilder.zzo(zzbkp(4, false, -1, false, 1, r3_2(videoOptions), false, 0))
                } catch (e: RemoteException) {
                    zzcfi.zzk("Failed to specify native ad options", e)
                }

                adLoader = try {
                    e_2(context, loaderBuilder.zze())
                } catch (e: RemoteException) {
                    zzcfi.zzh("Failed to build AdLoader.", e)
                    // The fallback keeps adLoader non-null for the request below.
                    e_2(context, a3_2(b3_2()))
                }
            }
            val adRequest = AdRequest.Builder().build()
            adLoader!!.a(adRequest)
        }
    }
}
