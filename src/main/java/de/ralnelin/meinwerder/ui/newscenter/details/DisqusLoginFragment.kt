/*
 * Shows a Disqus login page in a WebView inside a dialog fragment and closes itself when the login
 * flow ends. newInstance stores the URL in the arguments, and the page is loaded once the view
 * exists. The WebViewClient checks every finished page URL. A successful login dismisses the
 * dialog and posts LOGIN_COMPLETE on the RxBus, so listeners learn of it through the bus. A cancel
 * only dismisses.
 */
package de.ralnelin.meinwerder.ui.newscenter.details

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient

import javax.inject.Inject

import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.base.BaseFragment
import de.ralnelin.meinwerder.component.UiInjector
import de.weserkurier.meinwerder.R
import app.util.RxBus
import app.common.util.arg
import app.common.util.with

class DisqusLoginFragment : BaseFragment(R.layout.fragment_disqus_login, true) {

  /**
   * Posted on the RxBus singleton when a login success URL finishes loading; it is the only value.
   */
  enum class LoginEvent {
    LOGIN_COMPLETE
  }

  @Inject lateinit var authService: AnalyticsTracker

  val argUrl: String by arg("ARG_URL")
  private var loginCompleted: Boolean = false

  override fun inject(component: UiInjector) {
    component.inject(this)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // setAcceptThirdPartyCookies exists only from API 21, so older devices skip the call and keep
    // the WebView default.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // allow third party cookies in Android 5.0+
      val cookieManager = CookieManager.getInstance()
      cookieManager.setAcceptThirdPartyCookies(view.findViewById<WebView>(ViewIds.uiWebView), true)
    }

    val webSettings = view.findViewById<WebView>(ViewIds.uiWebView).settings
    webSettings.javaScriptEnabled = true
    webSettings.domStorageEnabled = true
    // Replaces the WebView's default user agent with this fixed string for every page in the flow.
    webSettings.userAgentString = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36"

    view.findViewById<WebView>(ViewIds.uiWebView).webViewClient = object : WebViewClient() {
      override fun onPageFinished(view: WebView?, url: String) {
        // Stop journey on successful login
        when {
          (url.contains("disqus.com/next/login-success")) or (url.contains("disqus.com/_ax") and url.contains("/complete")) -> {
            if (!loginCompleted) {
              loginCompleted = true
            }
            // Either success pattern triggers this branch, and the dialog is dismissed before the
            // event goes out; both steps repeat for every matching page that finishes.
            dismissAllowingStateLoss() // close webview
            RxBus.getInstance().post(LoginEvent.LOGIN_COMPLETE)
          }
          // User pressed "cancel" on disqus dialog
          url.contains("disqus.com/next/login") and url.contains("!auth%3Acancel") -> {
            dismiss() // close webview
          }
        }
      }
    }

    view.findViewById<WebView>(ViewIds.uiWebView).loadUrl(argUrl)
    view.findViewById<Toolbar>(ViewIds.uiToolbar).setNavigationOnClickListener {
      dismissAllowingStateLoss()
    }
  }

  companion object {

    fun newInstance(url: String): DisqusLoginFragment {
      return DisqusLoginFragment().with(
          "ARG_URL" to url
      )
    }
  }
}
