/*
 * Gets the launch intent from the package manager and checks that it names StartActivity under
 * TypoApplication. It then starts that activity with the intent, checks that the four home buttons
 * are shown, and writes the drawn window to target/screen.png. The media host is registered first
 * because it must be in place before the app runs. NATIVE graphics mode gives real pixels, and the
 * qualifiers fix the screen size and density.
 */
package text.word.swag.maker

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import text.word.swag.maker.activity.StartActivity
import mediastore.MediaStoreHost
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as a launcher would: the manifest's launcher activity under the manifest's
 * Application. Also the README's start command, which keeps the screen in target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LaunchTest {
    @Test
    fun launcherStartsHomeScreenWithItsFourButtons() {
        MediaStoreHost.register()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is TypoApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        assertEquals(StartActivity::class.java, cls)

        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        // Idle so posted layout and start-up work finish before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle()
        for (id in intArrayOf(R.id.btnCamera, R.id.btnAlbum, R.id.btnCollection, R.id.btnMore)) {
            assertTrue(activity.findViewById<android.view.View>(id).isShown)
        }

        val root = activity.window.decorView
        // The bitmap is sized to the laid-out decor view.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screen.png")
        // mkdirs creates target on the first run; PNG is lossless, so the quality value of 100 has
        // no effect.
        out.parentFile?.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
