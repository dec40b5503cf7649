/*
 * Decides whether to show the fan-segment dialog based on whether a choice is already stored.
 * showDialogIfNeeded opens the dialog only while no choice is saved. saveSegment stores the chosen
 * status and reports its code to analytics. dismissDialog closes the dialog by finding it through
 * the shared tag.
 */
package de.ralnelin.meinwerder.fanstatus

import android.support.v4.app.FragmentManager
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.di.services.UserSettings
import de.ralnelin.meinwerder.di.services.getStoredChoice
import de.ralnelin.meinwerder.di.services.setStoredChoice
import de.ralnelin.meinwerder.ui.injection.UserSegmentDialogFragment

class SegmentationDialogController(
    private val analytics: AnalyticsTracker,
    private val userSettings: UserSettings) {

    /**
     * The same tag is used to show and to look up the dialog, so dismissDialog finds only a dialog
     * opened by showDialogIfNeeded.
     */
    private val dialogTag: String = "USER_SEGMENTATION_DIALOG"

    fun getSegment(): FanStatus? {
        return userSettings.getStoredChoice()
    }

    fun showDialogIfNeeded(fm: FragmentManager) {
        if(userSettings.getStoredChoice() == null) {
            UserSegmentDialogFragment().show(fm, dialogTag)
        }
    }

    fun dismissDialog(fm: FragmentManager) {
        val dialogToDismiss = fm.findFragmentByTag(dialogTag)

        // The type check does nothing when no fragment, or a different kind of fragment, is
        // registered under the tag.
        if (dialogToDismiss is UserSegmentDialogFragment) {
            dialogToDismiss.dismiss()
        }
    }

    fun saveSegment(segment: FanStatus) {
        userSettings.setStoredChoice(segment)
        analytics.trackSegment(segment.code)
    }
}
