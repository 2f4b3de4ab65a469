// Stand-in for Firebase Remote Config: no service is reached, so every value is the default the
// app ships (res/xml/remote_config_defaults.xml, set by TypoApplication) or one a test puts with
// setDefaultsAsync(Map). Missing keys read as false / 0 / an empty string.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;

import org.xmlpull.v1.XmlPullParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaultConfigsCache = new ConcurrentHashMap<>();
    private final ConfigGetParameterHandler getHandler =
            new ConfigGetParameterHandler(new ConcurrentHashMap<>(), defaultConfigsCache);

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Reads a defaults xml (defaultsMap / entry / key, value) and puts its entries. */
    public void setDefaultsAsync(int resourceId) {
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId);
        try {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if (tag.equals("key")) key = parser.getText().trim();
                    else if (tag.equals("value")) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("entry") && key != null) {
                        defaultConfigsCache.put(key, value != null ? value : "");
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseRemoteConfig", "Could not read the defaults xml", e);
        } finally {
            parser.close();
        }
    }

    public void setDefaultsAsync(Map<String, Object> defaults) {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            defaultConfigsCache.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public String getString(String key) {
        return getHandler.getString(key);
    }

    public long getLong(String key) {
        return getHandler.getLong(key);
    }

    public boolean getBoolean(String key) {
        return getHandler.getBoolean(key);
    }
}
