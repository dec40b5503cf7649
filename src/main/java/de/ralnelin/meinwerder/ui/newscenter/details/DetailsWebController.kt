/*
 * Configures the article WebView and reacts to what happens inside it. JavaScript, DOM storage
 * and, from Lollipop on, third-party cookies are enabled. The installed WebViewClient turns load
 * failures of the page itself into a premium-access callback on code 402 or an error callback with
 * a retry action. It hands every link navigation to one of three callbacks instead of loading it
 * in the view. A FullscreenHelper handles fullscreen video: its listener stores the scroll
 * position when fullscreen starts and restores it when fullscreen ends. The activity must forward
 * onActivityResult here so file chooser results reach the helper's pending callback.
 */
package de.ralnelin.meinwerder.ui.newscenter.details

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import de.ralnelin.commons.webview.FullscreenHelper
import de.ralnelin.meinwerder.base.BaseActivity
import de.ralnelin.meinwerder.config.AppConfig
import de.ralnelin.meinwerder.config.ScreenInfo
import app.common.util.logw

class DetailsWebController(
    private val activity: BaseActivity,
    private val screenSizeConfig: ScreenInfo,
    private val webView: WebView,
    private val contentView: ViewGroup,
    private val fullscreenVideoView: ViewGroup,
    val onLoadError: (() -> Unit) -> Unit,
    val onDisqussLink: (String) -> Unit,
    val onInternalLink: (String) -> Unit,
    val onExternalLink: (String) -> Unit,
    val onInitJsBridge: (WebView) -> Unit,
    val onPremiumAccessRequired: () -> Unit
) {
    private val fullscreenHelper: FullscreenHelper

    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        } else {
            // Below Lollipop no cookie setting is changed; the limitation is only logged.
            logw("API too low. Disqus will not recognize credentials.")
        }

        webView.webViewClient = object : WebViewClient() {

            // Only called from API 23 on; the base implementation also forwards main-frame errors
            // to the legacy overload below.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?,
                                         error: WebResourceError?) {
                super.onReceivedError(view, request, error)

                // Compares the failing request with the page's own URL, so failing subresources
                // are ignored; an image failing at .../img.png while the page is .../article
                // leaves the page as it is.
                val loadFailed = view?.url == request?.url?.toString()

                if (loadFailed) {
                    // 402 means the page needs premium access
                    if (error?.errorCode == 402) {
                        onPremiumAccessRequired()
                    } else {
                        showError(view)
                    }
                }
            }

            // Same check for HTTP error responses, where 402 is the HTTP status for Payment
            // Required.
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?,
                                             error: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, error)

                val loadFailed = view?.url == request?.url?.toString()

                if (loadFailed) {
                    if (error?.statusCode == 402) {
                        onPremiumAccessRequired()
                    } else {
                        showError(view)
                    }
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?,
                                         failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)

                // The SDK check stops the legacy overload from handling an error twice on API 23
                // and above, where the newer overload already handled it and super forwarded it
                // here.
                val loadFailed = Build.VERSION.SDK_INT < Build.VERSION_CODES.M && view?.url == failingUrl

                if (loadFailed) {
                    if (errorCode == 402) {
                        onPremiumAccessRequired()
                    } else {
                        showError(view)
                    }
                }
            }

            // Hides the page and passes a retry action to onLoadError; when the caller runs it,
            // reload fires onPageStarted, which makes the view visible again.
            private fun showError(view: WebView?) {
                view?.visibility = View.INVISIBLE
                onLoadError {
                    view?.reload()
                }
            }

            // Both overloads return true, so the WebView never follows a link itself; every link
            // leaves through routeUrl.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                routeUrl(url)
                return true
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                routeUrl(url)
                return true
            }

            // The Disqus check runs first, so a Disqus URL goes to onDisqussLink even if it also
            // starts with soccerApiUrl; any URL matching neither test goes to onExternalLink.
            private fun routeUrl(url: String) {
                val action: (String) -> Unit

                if (url.contains("/disqus.com")) {
                    action = onDisqussLink
                } else if (url.startsWith(AppConfig.soccerApiUrl)) {
                    action = onInternalLink
                } else {
                    action = onExternalLink
                }

                action(url)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)

                // Runs after every finished page load, including reloads, so the bridge is set up
                // again each time.
                onInitJsBridge(view)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                view?.visibility = View.VISIBLE
            }
        }

        fullscreenHelper = FullscreenHelper(activity, contentView, fullscreenVideoView, null, webView)

        // Scroll position is captured before the forced landscape rotation and reapplied after
        // leaving fullscreen.
        fullscreenHelper.setFullscreenListener { fullscreen: Boolean ->
            if (fullscreen) {
                scrollPosition = webView.scrollY
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else if (!fullscreen) {
                activity.requestedOrientation = screenSizeConfig.columnCount
                // Posted so the scroll runs after the web view has gone through layout again, not
                // before.
                webView.post { webView.scrollTo(0, scrollPosition) }
            }
        }
    }

    /**
     * Holds 0 until fullscreen is entered for the first time.
     */
    private var scrollPosition: Int = 0

    /**
     * Ignores other request codes and pre-Lollipop devices, where filePathCallback is not used.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FullscreenHelper.FILE_CHOOSER_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fullscreenHelper.filePathCallback?.onReceiveValue(
                WebChromeClient.FileChooserParams.parseResult(resultCode, data))

            // Cleared after answering, so a later result cannot reach a callback that was already
            // answered.
            fullscreenHelper.filePathCallback = null
        }
    }
}
