/*
 * Base DialogFragment that injects dependencies from its host's component, optionally inflates a
 * fixed layout, reports each resume to the IVW tracker, and can stretch its dialog window to full
 * screen. It must be attached to a BaseActivity, as onAttach rejects any other host.
 */
package de.ralnelin.meinwerder.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.di.analytics.IVWTracker

abstract class BaseFragment(
        @LayoutRes private val layoutRes: Int = -1,
        private val fullscreen: Boolean = false
): DialogFragment() {

    /**
     * Resolved lazily from the application component; reading it before attachment fails because
     * context is then null.
     */
    protected val ivwTracker: IVWTracker by lazy {
        (context?.applicationContext as ComponentFactory).getComponent().ivwTracker()
    }

    /**
     * Subclasses override this to inject themselves; it runs during onAttach, before onCreateView.
     */
    protected open fun inject(component: UiInjector) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is BaseActivity) {
            throw IllegalStateException("This view should be attached to Activity instance" + " implementing ActivityComponent providing method")
        }
        inject(context.component)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates without attaching to the container, since the framework adds the returned view
        // itself.
        if (layoutRes != -1) return inflater.inflate(layoutRes, container, false)
        return null
    }

    /** The fragment's view; only valid between onCreateView and onDestroyView. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    override fun onResume() {
        ivwTracker.trackFragment(this::class)
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        if (fullscreen) {
            val window = dialog?.window
            window?.run {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setBackgroundDrawable(ColorDrawable(Color.WHITE))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title feature is removed here, before the dialog's content is set, while onStart
        // sizes the window later; when embedded rather than shown as a dialog, dialog is null and
        // nothing happens.
        if (fullscreen) {
            val window = dialog?.window
            window?.run {
                requestFeature(Window.FEATURE_NO_TITLE)
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }
}
