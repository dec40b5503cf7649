/*
 * Shows the app rating prompt as a full-screen dialog fragment that cannot be cancelled, and turns
 * each button outcome into a dismissal. Some outcomes also record in preferences that the prompt
 * was acted on or open the Play Store listing. Layout and screen switching are left to
 * AppRatingPresenter, whose callbacks are built here. Every dismissal through dismiss() posts
 * AppRatingDismissEvent on the RxBus, and each instance listens for it from onCreate until
 * onDestroy, so closing one instance closes any others still showing.
 */
package de.ralnelin.meinwerder.ui.apprating

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.util.RxBus
import de.ralnelin.meinwerder.base.BaseFragment
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.di.activity.PlayStoreIntents
import de.ralnelin.meinwerder.di.services.PreferenceCache
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject

/**
 * The app rating dialog.
 */
class AppRatingDialog : BaseFragment(R.layout.fragment_app_rating) {

    @Inject lateinit var playStoreIntents: PlayStoreIntents
    @Inject lateinit var appRatingPrefs: PreferenceCache

    /**
     * Starts as an already-disposed value so that onDestroy can call dispose even when no
     * subscription has been made.
     */
    private var subscription: Disposable = Disposables.disposed()
    private lateinit var presenter: AppRatingPresenter

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses dismissAllowingStateLoss rather than the overridden dismiss, so handling the event
        // does not post it again.
        subscription = RxBus.Instance.subscribe(AppRatingDismissEvent::class) {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        subscription.dispose()
        super.onDestroy()
    }

    /**
     * A full-size window with a transparent background lets the layout draw its own backdrop, and
     * with isCancelable false only the dialog's buttons can close it.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        isCancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The lambdas read the lateinit presenter only when a button is clicked, which happens
        // after this assignment has finished.
        presenter = AppRatingPresenter(
            view = view,
            onLike = { presenter.showRate() },
            onDislike = { presenter.showFeedback() },
            onFeedbackCancel = { dismiss() },
            onFeedbackSend = {
                appRatingPrefs.appRatingOpened = true
                dismiss()
            },
            onRateNever = {
                appRatingPrefs.appRatingOpened = true
                dismiss()
            },
            onRateLater = { dismiss() },
            onRateNow = {
                appRatingPrefs.appRatingOpened = true
                playStoreIntents.showAppOnPlayStore()
                dismiss()
            }
        )
    }

    override fun dismiss() {
        super.dismiss()
        RxBus.Instance.post(AppRatingDismissEvent)
    }

    object AppRatingDismissEvent
}
