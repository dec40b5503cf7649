/*
 * Dialog fragment that shows one URL, given through newInstance, in a WebView with JavaScript and
 * DOM storage enabled. Every link the page opens loads in the same view. The toolbar's navigation
 * button closes the dialog. Dependencies come from the UiInjector component in inject.
 */
package de.ralnelin.meinwerder.ui.newscenter.details

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import de.ralnelin.meinwerder.base.BaseFragment
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.weserkurier.meinwerder.R
import kotlinx.android.synthetic.main.fragment_webview_dialog.*
import app.common.util.arg
import app.common.util.with

class WebViewDialogFragment : BaseFragment(R.layout.fragment_webview_dialog, true) {

    lateinit var presenter: AnalyticsTracker

    /**
     * Read from the fragment arguments under the same key that newInstance writes.
     */
    val argUrl by arg<String>("ARG_URL")

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        uiWebView.settings.run {
            javaScriptEnabled = true
            domStorageEnabled = true
        }

        // Unlike the news details web view, links are not routed elsewhere; each one loads in this
        // view.
        uiWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                uiWebView.loadUrl(request.url.toString())
                return true
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                uiWebView.loadUrl(url)
                return true
            }
        }

        uiWebView.loadUrl(argUrl)

        // Allowing state loss lets the dialog close even after its state has been saved.
        uiToolbar.setNavigationOnClickListener { dismissAllowingStateLoss() }

    }

    companion object {
        fun newInstance(url: String) = WebViewDialogFragment().with("ARG_URL" to url)
    }
}
