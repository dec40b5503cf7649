package de.ralnelin.meinwerder.di.analytics

import android.content.Context
import android.webkit.WebView
import app.tracking.Client
import app.tracking.IolSessionBase
import app.tracking.Protocol
import app.tracking.ViewEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.reflect.KClass

/**
 * Audience measurement (IVW) through the tracking library in app/tracking, its SZM client: trackAppLaunch
 * starts the session; each tracked screen is a view event ("appeared", the screen's name as the comment);
 * startTracking hands the session's multi identifier to an article's web view (window.iomMultiIdentifier).
 */
class IVWTracker(private val context: Context) {

    /**
     * Looked up at every use rather than held in a field.
     */
    private val session: IolSessionBase
        get() = IolSessionBase.sessionFor(Client.SZM)

    fun trackAppLaunch() {
        // The application context is passed so the session does not hold on to the caller's
        // activity.
        session.init(context.applicationContext, OFFER_IDENTIFIER, false, Protocol.LIN)
    }

    /**
     * simpleName is null for anonymous classes, and trackScreen then tracks nothing.
     */
    fun trackFragment(fragment: KClass<*>) = trackScreen(fragment.simpleName)

    fun trackScreen(screen: String?) {
        screen?.let { track(it) }
    }

    fun track(screen: String) {
        session.logEventForAll(ViewEvent(ViewEvent.ViewState.Appeared, screen, CATEGORY))
    }

    /**
     * Emits exactly one identifier and then completes. Subscribed on the main thread because
     * WebView methods must be called from it.
     */
    fun startTracking(webView: WebView): Observable<String> = Observable.create<String> { emitter ->
        session.requestMultiIdentifierForAll { multiIdentifier ->
            webView.evaluateJavascript("window.iomMultiIdentifier = \"$multiIdentifier\";", null)
            emitter.onNext(multiIdentifier)
            emitter.onComplete()
        }
    }.subscribeOn(AndroidSchedulers.mainThread())

    companion object {
        /** Placeholder: the app's IVW offer identifier is held by no file. */
        const val OFFER_IDENTIFIER = "placeholder-offer"
        const val CATEGORY = "werder"
    }
}
