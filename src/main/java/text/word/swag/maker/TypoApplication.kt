/*
 * Initializes Firebase, queues the remote-config defaults, and only then creates the
 * AppOpenManager, which it keeps for the life of the process.
 */
package text.word.swag.maker

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import text.word.swag.maker.ads.AppOpenManager

/**
 * Sets the shipped remote-config defaults, then starts the app-open ad manager, which reads them.
 * Glide's options reach Glide through com.bumptech.glide.GeneratedAppGlideModuleImpl.
 */
class TypoApplication : Application() {
    var appOpenManager: AppOpenManager? = null

    override fun onCreate() {
        super.onCreate()
        // The Firebase app must exist before FirebaseRemoteConfig.getInstance is called on the
        // next line.
        FirebaseApp.initializeApp(this)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        appOpenManager = AppOpenManager(this)
    }
}
