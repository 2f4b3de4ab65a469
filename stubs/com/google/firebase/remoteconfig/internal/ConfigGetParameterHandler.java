// Stand-in for Firebase Remote Config's value getter: the activated values (fetched and activated;
// always empty here, as no service is reached) over the defaults (the ones the app ships, set
// through FirebaseRemoteConfig.setDefaultsAsync).
package com.google.firebase.remoteconfig.internal;

import android.util.Log;

import java.util.Map;

public class ConfigGetParameterHandler {
    private final Map<String, String> activatedConfigsCache;
    private final Map<String, String> defaultConfigsCache;

    public ConfigGetParameterHandler(Map<String, String> activatedConfigsCache, Map<String, String> defaultConfigsCache) {
        this.activatedConfigsCache = activatedConfigsCache;
        this.defaultConfigsCache = defaultConfigsCache;
    }

    /**
     * The activated value, which also notifies the listeners; next the default; otherwise an empty
     * string, and the missing value is logged.
     */
    public String getString(String key) {
        String activatedString = activatedConfigsCache.get(key);
        if (activatedString != null) {
            callListeners(key, activatedConfigsCache);
            return activatedString;
        }
        String defaultsString = defaultConfigsCache.get(key);
        if (defaultsString != null) {
            return defaultsString;
        }
        logParameterValueDoesNotExist(key, "String");
        return "";
    }

    /** The value read as a whole number; missing or unreadable values read as 0. */
    public long getLong(String key) {
        String value = getValue(key);
        if (value == null) return 0L;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** True for "1" or "true" (any case); missing values read as false. */
    public boolean getBoolean(String key) {
        String value = getValue(key);
        if (value == null) return false;
        String v = value.trim();
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    /** Activated value first, then the default; null when neither holds the key. */
    private String getValue(String key) {
        String value = activatedConfigsCache.get(key);
        return value != null ? value : defaultConfigsCache.get(key);
    }

    /** Personalization listeners belong to the service; none are registered here. */
    private void callListeners(String key, Map<String, String> configs) {
        Log.v("FirebaseRemoteConfig", "active value read: " + key);
    }

    private static void logParameterValueDoesNotExist(String key, String valueType) {
        Log.w("FirebaseRemoteConfig", "No value of type '" + valueType + "' exists for parameter key '" + key + "'.");
    }
}
