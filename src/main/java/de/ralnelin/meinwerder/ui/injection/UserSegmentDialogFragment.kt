/*
 * Shows the fan-status segmentation list as a full-screen, transparent dialog that the user cannot
 * cancel, and announces its visibility on the event bus. Choosing a segment saves it through the
 * injected SegmentationDialogController and then dismisses the dialog, while "ask later" dismisses
 * without saving. SHOW is posted on every resume and DISMISS on dismissal.
 */
package de.ralnelin.meinwerder.ui.injection

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.util.RxBus
import de.ralnelin.meinwerder.base.BaseFragment
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.fanstatus.SegmentationDialogController
import de.weserkurier.meinwerder.R
import javax.inject.Inject

class UserSegmentDialogFragment : BaseFragment(R.layout.fragment_user_segmentation) {

    @Inject lateinit var userSegmentMgr: SegmentationDialogController
    @Inject lateinit var eventBus: RxBus

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        eventBus.post(DialogVisibility.DISMISS)
    }

    override fun onResume() {
        super.onResume()
        // This fires on every resume, so SHOW can be posted more than once during a single
        // display, for example after returning from the background.
        eventBus.post(DialogVisibility.SHOW)
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // With this off, back presses and outside taps do not close the dialog, so only the two
        // list actions dismiss it.
        isCancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The window only exists when the fragment is shown as a dialog, which is why the calls
        // here are null-safe.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The controller is not kept in a field, because the recycler view holds the adapter and
        // the factories hold the callbacks.
        SegmentListController(
                view = view,
                onSegmentClicked = {
                    userSegmentMgr.saveSegment(it)
                    dismiss()
                },
                onAskLaterCLicked = {
                    dismiss()
                }
        )
    }

    /**
     * These are the events posted on the bus, letting other components react to the dialog
     * appearing and disappearing.
     */
    enum class DialogVisibility {
        SHOW,
        DISMISS
    }
}
