/*
 * Stores one optional string in its own preferences file, and getValue returns null when it is
 * unset.
 */
package de.ralnelin.meinwerder.di.services

import android.content.Context

class StringPreferenceStore(private val context: Context) {

    private val prefs = context.getSharedPreferences("sZr5R-NtXegBz2pas", Context.MODE_PRIVATE)

    private val valueKey = "7m8K-SVLjCuduurjz"

    fun clearValue() {
        prefs.edit().remove(valueKey).apply()
    }

    fun setValue(value: String?) {
        // Passing null removes the key, the same as clearValue.
        prefs.edit().putString(valueKey, value).apply()
    }

    fun getValue(): String? = prefs.getString(valueKey, null)
}
