package de.ralnelin.meinwerder.di.core

import de.ralnelin.meinwerder.di.services.PreferenceCache
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Reminds the user to rate the app. Every tracked screen is counted (intValue); the first count stores its
 * moment (longValue). Once SCREENS_UNTIL_PROMPT screens were counted and DAYS_UNTIL_PROMPT days have passed
 * since that moment, checkPromptDue emits on observePrompt and starts the next period; never again once the
 * dialog was answered (appRatingOpened).
 */
class RatingReminder(private val appRatingPrefs: PreferenceCache) {

    /**
     * A PublishSubject: a prompt emitted while no one observes is lost, and the counters have
     * already been reset.
     */
    private val prompt = PublishSubject.create<Unit>()

    fun countSession() {
        // Only the first screen of a period sets the moment; the days count from there.
        if (!appRatingPrefs.hasLongValue()) appRatingPrefs.longValue = System.currentTimeMillis()
        appRatingPrefs.intValue = appRatingPrefs.intValue + 1
    }

    fun checkPromptDue() {
        // Nothing counted yet means no start moment, so no prompt.
        if (appRatingPrefs.appRatingOpened || !appRatingPrefs.hasLongValue()) return
        val now = System.currentTimeMillis()
        // E.g. at least 10 screens and 3 × 86,400,000 = 259,200,000 ms since the first one.
        if (appRatingPrefs.intValue >= SCREENS_UNTIL_PROMPT && now - appRatingPrefs.longValue >= DAYS_UNTIL_PROMPT * DAY_MILLIS) {
            // Resetting both starts a new period, so an unanswered prompt comes back after another
            // 10 screens and 3 days.
            appRatingPrefs.intValue = 0
            appRatingPrefs.longValue = now
            prompt.onNext(Unit)
        }
    }

    fun observePrompt(): Observable<Unit> = prompt

    companion object {
        const val SCREENS_UNTIL_PROMPT = 10
        const val DAYS_UNTIL_PROMPT = 3
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    }
}
