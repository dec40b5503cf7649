/*
 * Seeds the rating reminder's stored values so the prompt is due, starts the main screen and
 * drives the full-screen rating dialog, found by its fragment tag. The tests cover like then rate
 * now, like then later, and dislike, each seeding again through openDialog.
 */
package de.ralnelin.meinwerder.ui.apprating

import android.content.Intent
import android.view.View
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.di.core.RatingReminder
import de.ralnelin.meinwerder.di.services.PreferenceCache
import de.ralnelin.meinwerder.ui.StartActivity
import de.ralnelin.meinwerder.ui.idleUntil
import de.ralnelin.meinwerder.ui.startApp
import de.ralnelin.meinwerder.ui.startedIntents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rating prompt of a user who has seen enough screens over enough days, on the main screen. */
@RunWith(RobolectricTestRunner::class)
class AppRatingDialogTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: StartActivity

    /**
     * Null while the fragment is absent or its view not yet created.
     */
    private fun dialog() = activity.supportFragmentManager.findFragmentByTag("FULLSCREEN_APP_RATING")?.view

    /**
     * !! fails if the dialog is not showing.
     */
    private fun tap(id: Int) = dialog()!!.findViewById<View>(id).performClick()

    private fun openDialog() {
        PreferenceCache(app).apply {
            // The first use of the app is set DAYS_UNTIL_PROMPT + 1 days back: with 7 days that is
            // 8 × 86,400,000 ms earlier. The trailing L makes the last multiplication Long.
            longValue = System.currentTimeMillis() - (RatingReminder.DAYS_UNTIL_PROMPT + 1) * 24 * 60 * 60 * 1000L
            // The screen count is set exactly to the prompt's threshold.
            intValue = RatingReminder.SCREENS_UNTIL_PROMPT
        }
        activity = startApp()
        idleUntil("rating dialog") { dialog() != null }
    }

    @Test
    fun rateNowOpensTheStoreAndMarksTheRatingAnswered() {
        openDialog()
        tap(ViewIds.uiAppratingLikeBtn)
        tap(ViewIds.uiAppratingRateRateNow)
        idleUntil("dialog closed") { dialog() == null }
        // startedIntents drains every started intent; any passes if the store link is among them.
        assertTrue(startedIntents().any { it.action == Intent.ACTION_VIEW && it.dataString == "market://details?id=${app.packageName}" })
        assertTrue(PreferenceCache(app).appRatingOpened)
    }

    @Test
    fun laterMarksNothing() {
        openDialog()
        tap(ViewIds.uiAppratingLikeBtn)
        tap(ViewIds.uiAppratingRateLater)
        idleUntil("dialog closed") { dialog() == null }
        // Later closes the dialog but leaves the flag false.
        assertFalse(PreferenceCache(app).appRatingOpened)
    }

    @Test
    fun dislikeOpensTheFeedbackForm() {
        openDialog()
        // The like buttons show when the dialog opens; dislike swaps them for the feedback form.
        assertEquals(View.VISIBLE, dialog()!!.findViewById<View>(ViewIds.uiAppratingContainerLike).visibility)
        tap(ViewIds.uiAppratingDislikeBtn)
        assertEquals(View.VISIBLE, dialog()!!.findViewById<View>(ViewIds.uiAppratingContainerFeedback).visibility)
        assertEquals(View.GONE, dialog()!!.findViewById<View>(ViewIds.uiAppratingContainerLike).visibility)
    }
}
