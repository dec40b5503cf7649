/*
 * Shows a dialog the user cannot cancel, offering two choices: open the store through the injected
 * PlayStoreIntents, or close the activity together with the activities below it that share its
 * affinity. The companion show() adds the dialog only when no fragment with its fixed tag is
 * already present.
 */
package de.ralnelin.meinwerder.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import de.ralnelin.meinwerder.base.BaseFragment
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.di.activity.PlayStoreIntents
import de.weserkurier.meinwerder.R
import javax.inject.Inject

class AppUpdateDialogFragment : BaseFragment() {

    @Inject
    lateinit var playStoreIntents: PlayStoreIntents

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.update_dialog_title)
        builder.setPositiveButton(R.string.update_dialog_update) { _, _ ->
            playStoreIntents.openPlayStore()
        }
        builder.setNegativeButton(R.string.update_dialog_close) { _, _ ->
            activity?.finishAffinity()
        }
        // With cancel turned off, back presses and outside taps do nothing, so the user has to
        // pick one of the two buttons.
        isCancelable = false
        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object UpdateDialogLauncher {
        private const val TAG = "APP_UPDATE_DIALOG_FRAGMENT"

        fun show(activity: FragmentActivity) {
            val fm = activity.supportFragmentManager
            // Running pending transactions first lets findFragmentByTag see a dialog committed
            // just before, so two quick calls don't stack two dialogs.
            fm.executePendingTransactions()
            if (fm.findFragmentByTag(TAG) == null) {
                AppUpdateDialogFragment().show(fm, TAG)
            }
        }
    }

}
