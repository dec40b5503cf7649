/*
 * Caches a Long, an Int and a Boolean from one preferences file, each read lazily on first get and
 * kept in memory, while every set updates the cache and then writes with apply.
 */
package de.ralnelin.meinwerder.di.services

import android.content.Context

class PreferenceCache(private val context: Context) {

    private val prefs = context.getSharedPreferences("q23h3kb75h45-3832bgysdbfq823", Context.MODE_PRIVATE)

    private val longKey = "3g2bdtydf9-dj3bds93465bd"
    private val intKey = "34b3b2ytd7g594-3835b5gedyfg8e"
    private val booleanKey = "23n4d75-4n4ye9fdhbnw3y"

    private var cachedLong: Long? = null
    private var cachedInt: Int? = null
    private var cachedBoolean: Boolean? = null


    /**
     * A stored 0 looks the same as never set, so setting longValue to 0 makes this false.
     */
    fun hasLongValue() = longValue != 0L

    var longValue: Long
        get() {
            if (cachedLong == null) {
                // Unset keys read as 0, 0 and false, and the cached value then stays until the
                // next set on this instance.
                cachedLong = prefs.getLong(longKey, 0L)
            }
            return cachedLong!!
        }
        set(value) {
            cachedLong = value
            prefs.edit().putLong(longKey, value).apply()
        }

    var intValue: Int
        get() {
            if (cachedInt == null) {
                cachedInt = prefs.getInt(intKey, 0)
            }
            return cachedInt!!
        }
        set(value) {
            cachedInt = value
            prefs.edit().putInt(intKey, value).apply()
        }

    var booleanValue: Boolean
        get() {
            if (cachedBoolean == null) {
                cachedBoolean = prefs.getBoolean(booleanKey, false)
            }
            return cachedBoolean!!
        }
        set(value) {
            cachedBoolean = value
            prefs.edit().putBoolean(booleanKey, value).apply()
        }

    /** The rating dialog was answered (RatingReminder prompts no more). */
    var appRatingOpened: Boolean
        get() = booleanValue
        set(value) {
            // Writes through booleanValue, so both properties share one key and one cached value.
            booleanValue = value
        }
}
