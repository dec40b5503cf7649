/*
 * Keeps user switches, a device id, a counter and a FanStatus choice in one preferences file,
 * reading SharedPreferences on every get and writing with apply on every set.
 */
package de.ralnelin.meinwerder.di.services

import android.content.Context
import de.ralnelin.meinwerder.fanstatus.FanStatus
import java.util.UUID

class UserSettings(private val context: Context) {

    private val prefs =
        context.getSharedPreferences("73871262-798c31b0", Context.MODE_PRIVATE)

    /**
     * Unset defaults: reminders and analytics read true, first launch and notifications read
     * false.
     */
    var isReminderEnabled: Boolean
        get() = prefs.getBoolean("819d7b6e-a1f8", true)
        set(value) {
            prefs.edit().putBoolean("819d7b6e-a1f8", value).apply()
        }



    var isFirstLaunchDone: Boolean
        get() = prefs.getBoolean("864c-8be74d5ad395", false)
        set(value) {
            prefs.edit().putBoolean("864c-8be74d5ad395", value).apply()
        }


    var isNotificationsEnabled: Boolean
        get() = prefs.getBoolean("f13d23ac-1de1", false)
        set(value) {
            prefs.edit().putBoolean("f13d23ac-1de1", value).apply()
        }

    var isAnalyticsEnabled: Boolean
        get() = prefs.getBoolean("f54d23ac-3de2", true)
        set(value) {
            prefs.edit().putBoolean("f54d23ac-3de2", value).apply()
        }

    /**
     * False until deviceId is first read, since that getter creates and stores the id.
     */
    fun hasDeviceId() = prefs.contains("16d1-59dk-09ao")

    val deviceId: String
        get() {
            return prefs.getString("16d1-59dk-09ao", null)?.let {
                it
            } ?: run {
                // Persisted on first read, so later reads return the same id.
                val created = UUID.randomUUID().toString()
                prefs.edit().putString("16d1-59dk-09ao", created).apply()
                created
            }
        }

    fun nextSequence(): Int {
        // Unset reads as -1, so the first call returns 0, then 1, then 2; past Int.MAX_VALUE it
        // wraps negative.
        val seq = prefs.getInt("e0c21fff143f-4324", -1) + 1
        prefs.edit().putInt("e0c21fff143f-4324", seq).apply()
        return seq
    }

    fun setOptIn(optIn: Boolean) {
        prefs.edit().putBoolean("7d68b34c-11e7", optIn).apply()
    }

    /**
     * Stored by enum name; an unknown name makes valueOf throw, and setting null keeps the old
     * choice.
     */
    var storedChoice: FanStatus?
        get() = prefs.getString("6d2c9bbe-51c2", null)?.let { FanStatus.valueOf(it) }
        set(choice) {
            if (choice != null) {
                choice.name?.let {
                    prefs
                        .edit()
                        .putString("6d2c9bbe-51c2", it)
                        .apply()
                }
            }

        }
}
