/*
 * Holds one Long that may be absent, keeping absence distinct from any stored number.
 */
package de.ralnelin.meinwerder.di.services

import android.content.Context

class OptionalLongPreference(private val context: Context) {

    private val prefs = context.getSharedPreferences("j3216d-2yebdsfa-273bsy", Context.MODE_PRIVATE)

    private val longKey = "2367fdfs-safh3w9dsf"

    private var cachedLong: Long? = null

    /**
     * Needed because null in cachedLong also means absent, so null alone cannot mark the value as
     * already read.
     */
    private var loaded = false

    var optionalLong: Long?
        get() {
            if (!loaded) {
                cachedLong = if (prefs.contains(longKey)) {
                    // The -1L default is never returned here, since contains just confirmed the
                    // key.
                    prefs.getLong(longKey, -1L)
                } else null
                loaded = true
            }
            return cachedLong
        }
        set(value) {
            this.cachedLong = value
            loaded = true
            when (value) {
                null -> prefs.edit().remove(longKey)
                else -> prefs.edit().putLong(longKey, value)
            }.apply()
        }
}
