/*
 * Sets up the media side of a Robolectric run in one call; both steps change global shadow state,
 * so they last only for the current test.
 */
package mediastore

import android.os.Environment
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowEnvironment

/**
 * The host's media part, as a device has it: external storage mounted and the media provider
 * (here its stand-in) behind authority "media". Call once per test, before the app runs.
 */
object MediaStoreHost {
    @JvmStatic
    fun register() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // setupContentProvider creates the provider and attaches it under the given authority,
        // where the app's content resolver finds it.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStoreStandIn.AUTHORITY)
    }
}
