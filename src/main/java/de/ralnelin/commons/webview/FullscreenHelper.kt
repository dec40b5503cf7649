package de.ralnelin.commons.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The web view's chrome client: shows a page's fullscreen video in fullscreenView in place of contentView (and
 * back), tells the listener about each change, shows loadingView while a page loads, and opens the system's file
 * chooser for file inputs (the result comes back to the activity under FILE_CHOOSER_REQUEST_CODE).
 */
class FullscreenHelper(
    private val activity: Activity,
    private val contentView: ViewGroup,
    private val fullscreenView: ViewGroup,
    private val loadingView: View?,
    webView: WebView
) : WebChromeClient() {

    /**
     * Holds the callback of the chooser that is open and is null when none is open. The activity
     * delivers the result through it.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    private var listener: ((Boolean) -> Unit)? = null
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    init {
        // The helper registers itself, so constructing it is enough to make it the web view's
        // chrome client.
        webView.webChromeClient = this
    }

    fun setFullscreenListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // Only one custom view is shown at a time. A second request is refused right away through
        // its own callback.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        fullscreenView.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        contentView.visibility = View.GONE
        fullscreenView.visibility = View.VISIBLE
        listener?.invoke(true)
    }

    override fun onHideCustomView() {
        // When no custom view is shown, hiding does nothing and the listener is not told.
        val view = customView ?: return
        fullscreenView.removeView(view)
        fullscreenView.visibility = View.GONE
        contentView.visibility = View.VISIBLE
        customView = null
        // The web view is told only after the views have been switched back.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        listener?.invoke(false)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // The loading view stays visible until progress reaches 100.
        loadingView?.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
    }

    override fun onShowFileChooser(webView: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
        // a chooser still open gets no result
        filePathCallback?.onReceiveValue(null)
        filePathCallback = callback
        return try {
            activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST_CODE)
            true
        } catch (e: ActivityNotFoundException) {
            // With no app to handle the chooser, false is returned and the callback is dropped
            // without being called.
            filePathCallback = null
            false
        }
    }

    companion object {
        /**
         * The request code the activity matches in onActivityResult to deliver the chooser's
         * result.
         */
        const val FILE_CHOOSER_REQUEST_CODE = 4711
    }
}
