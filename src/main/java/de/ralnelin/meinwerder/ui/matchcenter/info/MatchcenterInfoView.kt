/*
 * Loads the match center URL with /live appended into a web view, once, when the view is created.
 */
package de.ralnelin.meinwerder.ui.matchcenter.info

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.config.AppConfig
import de.weserkurier.meinwerder.R
import kotlinx.android.synthetic.main.fragment_matchcenter_live.*

/**
 * The live tab: the match center server's live page of the match day in a web view.
 */
class MatchcenterInfoView : BaseFragment2(R.layout.fragment_matchcenter_live) {

    override fun inject(component: UiInjector) = component.inject(this)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        uiMatchDayLiveWebView.settings.javaScriptEnabled = true
        // A default WebViewClient makes pages opened from links load inside this web view instead
        // of being handed to a browser app.
        uiMatchDayLiveWebView.webViewClient = WebViewClient()
        uiMatchDayLiveWebView.loadUrl(AppConfig.MatchcenterUrls.getMatchcenterUrl() + "/live")
    }
}
