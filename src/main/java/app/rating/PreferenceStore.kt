/*
 * Lazily creates one shared store over the app's private preferences file, which is named after
 * the package and reached through factory.getInstance. readFlag reports false for missing keys.
 */
package app.rating

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore(context: Context) {
    @JvmField
    val preferences: SharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    fun readFlag(key: String): Boolean {
        return preferences.getBoolean(key, false)
    }

    class InstanceProvider {
        fun getInstance(context: Context): PreferenceStore {
            // Only the first call's context is used to build the store; later calls return that
            // same instance.
            if (instance == null) {
                instance = PreferenceStore(context)
            }
            return instance!!
        }
    }

    companion object {
        @JvmField
        var instance: PreferenceStore? = null
        val factory = InstanceProvider()
    }
}
