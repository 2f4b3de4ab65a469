// Stand-in for Firebase Remote Config's value getter: an active cache (fetched and activated
// values; always empty here, as no service is reached) and a default cache (the defaults the app
// ships, set through FirebaseRemoteConfig.setDefaultsAsync).
package preferences;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreferenceStore {
    public final Map<String, String> activeCache = new ConcurrentHashMap<>();
    public final Map<String, String> defaultCache = new ConcurrentHashMap<>();

    public static String getCachedString(Map<String, String> cache, String key) {
        return cache.get(key);
    }

    public static Map<String, String> getCachedValues(Map<String, String> cache) {
        return cache;
    }

    /** Personalization listeners belong to the service; none are registered here. */
    public void notifyListeners(String key, Map<String, String> values) {
        Log.v("PreferenceStore", "active value read: " + key);
    }

    public static void logMissingValue(String key, String type) {
        Log.w("PreferenceStore", "No value of type '" + type + "' exists for parameter key '" + key + "'.");
    }

    /** Active value first, then the default; null when neither holds the key. */
    public String getValue(String key) {
        String value = getCachedString(activeCache, key);
        return value != null ? value : getCachedString(defaultCache, key);
    }
}
