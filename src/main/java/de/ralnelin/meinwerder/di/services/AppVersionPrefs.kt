/*
 * Keeps one stored integer in its own SharedPreferences file, reading it once per instance and
 * writing through on every set.
 */
package de.ralnelin.meinwerder.di.services

import android.content.Context

class AppVersionPrefs(private val context: Context) {

    private val prefs = context.getSharedPreferences("y8312tysd-23qiwy6sa2yt", Context.MODE_PRIVATE)

    private val versionKey = "28c8w72md8-28dnw8sdh"

    private var cachedVersion: Int? = null

    var appVersion: Int
        get() {
            if (cachedVersion == null) {
                // -1 comes back when nothing was ever stored, and OnboardingMigration relies on
                // that.
                cachedVersion = prefs.getInt(versionKey, -1)
            }
            return cachedVersion!!
        }
        set(version) {
            cachedVersion = version
            prefs.edit().putInt(versionKey, version).apply()
        }
}
