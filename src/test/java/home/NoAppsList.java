/*
 * A Robolectric shadow of AssetManager that fails to open app/apps.json and hands every other path
 * to the regular native open; a test applies it through @Config(shadows), and it takes effect only
 * at SDK 35 and above.
 */
package home;

import android.content.res.AssetManager;
import java.io.FileNotFoundException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

// Assets as Robolectric serves them, less the apps list, so More's load fails.
@Implements(value = AssetManager.class, minSdk = 35)
public class NoAppsList extends ShadowArscAssetManager14 {
    @Implementation
    protected static long nativeOpenAsset(long ptr, String path, int mode) throws FileNotFoundException {
        // Thrown before delegating, so the reader fails just as it would on a missing asset.
        if (path.equals("app/apps.json")) throw new FileNotFoundException(path);
        return ShadowArscAssetManager10.nativeOpenAsset(ptr, path, mode);
    }
}
