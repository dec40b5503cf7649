package de.ralnelin.meinwerder.base

import android.content.Context
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.di.analytics.IVWTracker
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * The base of the content fragments: inflates its layout, is injected from its BaseActivity, is asked first
 * on back presses while started (see FeatureToggle), and keeps the subscriptions that end with its view.
 */
abstract class BaseFragment2(
        @LayoutRes private val contentLayout: Int = -1
) : Fragment(), FeatureToggle {

    /**
     * Lazy, so the component is looked up on first use. That first use throws if the fragment is
     * not attached.
     */
    protected val analytics: AnalyticsTracker by lazy { appComponent.analyticsTracker }
    protected val ivwTracker: IVWTracker by lazy { appComponent.ivwTracker() }

    /** Disposed with the view. */
    protected var subscriptions: Disposable = Disposables.disposed()
    /**
     * Both start out disposed, so onDestroyView can dispose them even if nothing was ever
     * assigned.
     */
    protected var errorDisposable: Disposable = Disposables.disposed()

    /**
     * The application context must implement ComponentFactory, or the cast fails.
     */
    private val appComponent
        get() = (context!!.applicationContext as ComponentFactory).component

    protected open fun inject(component: UiInjector) {
    }

    /** Called when the fragment is resumed and visible to the user (also as a ViewPager page). */
    protected open fun onUserVisible() {
    }

    /** Returning true consumes the back press. */
    override fun isEnabled(): Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseActivity, or this cast throws. inject runs before onCreate.
        inject((context as BaseActivity).component)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // -1 means no layout: the fragment has no view unless a subclass overrides this.
        if (contentLayout != -1) return inflater.inflate(contentLayout, container, false)
        return null
    }

    /**
     * The fragment is registered for back presses only from onStart until onStop, which removes it
     * before calling super.
     */
    override fun onStart() {
        super.onStart()
        (activity as BaseActivity).addBackPressListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Together with setUserVisibleHint, this covers both orders: resumed and then shown, or
        // shown and then resumed.
        if (userVisibleHint) onUserVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A page made visible before it resumes waits for onResume instead.
        if (isVisibleToUser && isResumed) onUserVisible()
    }

    override fun onStop() {
        (activity as BaseActivity).removeBackPressListener(this)
        super.onStop()
    }

    override fun onDestroyView() {
        // Subscriptions end before the view is torn down.
        subscriptions.dispose()
        errorDisposable.dispose()
        super.onDestroyView()
    }

    /** The fragment's view; only valid between onCreateView and onDestroyView. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    protected fun closeScreen() {
        // Does nothing when the fragment is detached.
        activity?.finish()
    }

    protected fun showRetryPopupAlert(onCancel: () -> Unit, onRetry: () -> Unit) =
            showRetryPopupAlert(R.string.network_error_title, R.string.network_error_message, onCancel, onRetry)

    protected fun showRetryPopupAlert(@StringRes title: Int, @StringRes message: Int, onCancel: () -> Unit, onRetry: () -> Unit) =
            showErrorDialog(title, message, onCancel, onRetry)

    /** A dialog with Retry and Cancel; back or a tap outside counts as Cancel. */
    protected fun showErrorDialog(@StringRes title: Int, @StringRes message: Int, onCancel: () -> Unit, onRetry: () -> Unit) {
        // Needs an attached fragment, since context!! throws otherwise.
        AlertDialog.Builder(context!!)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.retry) { _, _ -> onRetry() }
                .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
                .setOnCancelListener { onCancel() }
                .show()
    }
}
