package de.ralnelin.meinwerder.di.services

import android.content.Context

/**
 * Every flag defaults to false when absent. Each setter persists asynchronously with apply().
 */
class OnboardingTutorialPrefs(private val context: Context) {
    private val prefs = context.getSharedPreferences("864c-8be74d5ad395", Context.MODE_PRIVATE)

    private val stepOneShown = "169e0694-27b2"
    private val stepTwoShown = "104b29-38bfg61"
    private val stepThreeShown = "21hbfsnas-asb31mwelcn"
    private val stepFourShown = "d2h16sb-sjw23365ds"
    private val stepFiveShown = "3b2bsts2-d3n3s2n3nf75m"
    private val stepSixShown = "23bne6d-sdh362md-5n3yf90"

    fun setStepOneShown(isOneShown: Boolean) {
        prefs.edit().putBoolean(stepOneShown, isOneShown).apply()
    }

    fun getStepOneShown() = prefs.getBoolean(stepOneShown, false)

    fun setStepTwoShown(isTwoShown: Boolean) {
        prefs.edit().putBoolean(stepTwoShown, isTwoShown).apply()
    }

    fun getStepTwoShown() = prefs.getBoolean(stepTwoShown, false)

    fun setStepThreeShown(isThreeShown: Boolean) {
        prefs.edit().putBoolean(stepThreeShown, isThreeShown).apply()
    }

    fun getStepThreeShown() = prefs.getBoolean(stepThreeShown, false)

    fun setStepFourShown(isFourShown: Boolean) {
        prefs.edit().putBoolean(stepFourShown, isFourShown).apply()
    }

    fun getStepFourShown() = prefs.getBoolean(stepFourShown, false)

    fun setStepFiveShown(isFiveShown: Boolean) {
        prefs.edit().putBoolean(stepFiveShown, isFiveShown).apply()
    }

    fun getStepFiveShown() = prefs.getBoolean(stepFiveShown, false)

    fun setStepSixShown(isSixShown: Boolean) {
        prefs.edit().putBoolean(stepSixShown, isSixShown).apply()
    }

    fun getStepSixShown() = prefs.getBoolean(stepSixShown, false)

    /**
     * Steps three to six are left untouched.
     */
    fun markInitialStepsShown() {
        setStepOneShown(true)
        setStepTwoShown(true)
    }
}
