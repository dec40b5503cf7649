package de.ralnelin.meinwerder.config

import android.content.Context

/**
 * The settings the debug screen edits: the base URL every server address of AppConfig is built from, and the
 * tracking and push flags. Unset, baseApiUrl is the stubs server on its default port on this machine
 * (http://127.0.0.1:8080); runs and tests write the address of the stubs server they started.
 */
class SharedPreferencesConfig(context: Context) {

    /**
     * Every instance opens the same "app_config" file, so a value written through one is read by
     * all; MODE_PRIVATE keeps it to this app.
     */
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * An absent or null value falls back to DEFAULT_BASE_API_URL. The setter uses apply(), which
     * writes to disk later but is visible to reads at once.
     */
    var baseApiUrl: String
        get() = prefs.getString(KEY_BASE_API_URL, null) ?: DEFAULT_BASE_API_URL
        set(value) = prefs.edit().putString(KEY_BASE_API_URL, value).apply()

    /**
     * Both flags are on until set otherwise.
     */
    var isTrackingEnabled: Boolean
        get() = prefs.getBoolean(KEY_TRACKING, true)
        set(value) = prefs.edit().putBoolean(KEY_TRACKING, value).apply()

    var isPushEnabled: Boolean
        get() = prefs.getBoolean(KEY_PUSH, true)
        set(value) = prefs.edit().putBoolean(KEY_PUSH, value).apply()

    companion object {
        const val PREFS_NAME = "app_config"
        const val KEY_BASE_API_URL = "baseApiUrl"
        private const val KEY_TRACKING = "trackingEnabled"
        private const val KEY_PUSH = "pushEnabled"

        /** Placeholder: the stubs server started on its default port on this machine. */
        const val DEFAULT_BASE_API_URL = "http://127.0.0.1:8080"
    }
}
