/*
 * A process-wide singleton whose getters read FirebaseRemoteConfig's shared instance on every
 * call, so each value reflects whatever config is active at that moment; nothing is cached here.
 */
package app

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The app's config values: remote config over the defaults shipped in
 * res/xml/remote_config_defaults.xml (set by TypoApplication).
 */
class AppContainer private constructor() {
    fun getString(key: String): String = FirebaseRemoteConfig.getInstance().getString(key)

    fun getLong(key: String): Long = FirebaseRemoteConfig.getInstance().getLong(key)

    companion object {
        private val instance = AppContainer()

        @JvmStatic
        fun getInstance(): AppContainer = instance
    }
}
