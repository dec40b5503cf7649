/*
 * Records which of six tutorial steps were shown as boolean flags in their own preferences file,
 * each defaulting to false and read straight from SharedPreferences with no cache.
 */
package de.ralnelin.meinwerder.di.services

import android.content.Context

class OnboardingTutorialPrefs(private val context: Context) {
    private val prefs = context.getSharedPreferences("864c-8be74d5ad395", Context.MODE_PRIVATE)

    private val keyOne = "169e0694-27b2"
    private val keyTwo = "104b29-38bfg61"
    private val keyThree = "21hbfsnas-asb31mwelcn"
    private val keyFour = "d2h16sb-sjw23365ds"
    private val keyFive = "3b2bsts2-d3n3s2n3nf75m"
    private val keySix = "23bne6d-sdh362md-5n3yf90"

    /**
     * Each setter commits its own edit with apply, so setting several flags writes several
     * separate edits.
     */
    var stepOneShown: Boolean
        get() = prefs.getBoolean(keyOne, false)
        set(value) = prefs.edit().putBoolean(keyOne, value).apply()

    var stepTwoShown: Boolean
        get() = prefs.getBoolean(keyTwo, false)
        set(value) = prefs.edit().putBoolean(keyTwo, value).apply()

    var stepThreeShown: Boolean
        get() = prefs.getBoolean(keyThree, false)
        set(value) = prefs.edit().putBoolean(keyThree, value).apply()

    var stepFourShown: Boolean
        get() = prefs.getBoolean(keyFour, false)
        set(value) = prefs.edit().putBoolean(keyFour, value).apply()

    var stepFiveShown: Boolean
        get() = prefs.getBoolean(keyFive, false)
        set(value) = prefs.edit().putBoolean(keyFive, value).apply()

    var stepSixShown: Boolean
        get() = prefs.getBoolean(keySix, false)
        set(value) = prefs.edit().putBoolean(keySix, value).apply()

    /**
     * Only steps one and two are set; OnboardingMigration calls this for older installs, and steps
     * three to six keep whatever they held.
     */
    fun markInitialStepsShown() {
        stepOneShown = true
        stepTwoShown = true
    }
}
