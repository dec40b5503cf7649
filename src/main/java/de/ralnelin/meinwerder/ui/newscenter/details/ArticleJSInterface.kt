/*
 * Connects an article WebView with the app in both directions. During construction it registers a
 * bridge object under the name "mwApp", whose methods the page's JavaScript can call; each one
 * logs and forwards to one of the callbacks passed in. In the other direction, updateAuth runs a
 * mwAppIntegration function in the page, passing the access token when there is one and the
 * no-user variant otherwise.
 */
package de.ralnelin.meinwerder.ui.newscenter.details

import android.support.annotation.Keep
import android.webkit.JavascriptInterface
import android.webkit.WebView
import de.ralnelin.meinwerder.modules.auth.model.SessionToken
import app.common.util.callJS
import app.common.util.logd

class ArticleJSInterface(
        private val webView: WebView,
        onPurchaseClick: (String) -> Unit,
        onLinkClick: (String) -> Unit,
        onRestorePurchases: () -> Unit,
        onRequestAuth: () -> Unit,
        onTrackArticleRead: () -> Unit) {

    /**
     * Registration happens once, in the constructor. An interface added to a WebView only becomes
     * visible to pages loaded after this call.
     */
    init {
        webView.addJavascriptInterface(JSInterface(
                onPurchaseClick,
                onLinkClick,
                onRestorePurchases,
                onRequestAuth,
                onTrackArticleRead),
                "mwApp")
    }

    /**
     * Chooses which page function to run. A non-null token sends its accessToken, while null tells
     * the page to continue without a user.
     */
    fun updateAuth(token: SessionToken?) {
        logd("[JSInterface] update auth [hasToken=${token != null}]")
        if (token != null) {
            proceedAuthenticated(webView, token.accessToken)
        } else {
            proceedUnauthenticated(webView)
        }
    }

    // Bridge that the article page's JavaScript reaches as "mwApp"
    private class JSInterface(private val onPurchaseClick: (String) -> Unit,
                              private val onLinkClick: (String) -> Unit,
                              private val onRestorePurchases: () -> Unit,
                              private val onRequestAuth: () -> Unit,
                              private val onTrackArticleRead: () -> Unit) {

        @JavascriptInterface
        @Keep
        fun openInAppBrowser(url: String) {
            logd("[JSInterface] mwApp.openInAppBrowser($url)")
            onLinkClick(url)
        }

        @JavascriptInterface
        @Keep
        fun purchaseProduct(sku: String) {
            logd("[JSInterface] purchaseProduct($sku)")
            onPurchaseClick(sku)
        }

        @JavascriptInterface
        @Keep
        fun requireUser() {
            logd("[JSInterface] mwApp.requireUser()")
            onRequestAuth()
        }

        @JavascriptInterface
        @Keep
        fun restorePurchases() {
            logd("[JSInterface] mwApp.restorePurchases()")
            onRestorePurchases()
        }

        @JavascriptInterface
        @Keep
        fun trackArticleRead() {
            logd("[JSInterface] mwApp.trackArticleRead()")
            onTrackArticleRead()
        }

    }

    companion object {

        private fun proceedUnauthenticated(view: WebView) =
                view.callJS("mwAppIntegration.proceedUnauthenticated()")

        /**
         * The token is written between double quotes in the script text, so a token abc runs
         * mwAppIntegration.proceedAuthenticated("abc").
         */
        private fun proceedAuthenticated(view: WebView, authToken: String) =
                view.callJS("mwAppIntegration.proceedAuthenticated(\"$authToken\")")

    }

}
