/*
 * Shows one HTML page bundled with the app in a WebView. The page to show travels as a fragment
 * argument, so instances come from newInstance. Reading page on a fragment built without that
 * argument throws IllegalStateException.
 */
package de.ralnelin.meinwerder.ui.v

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.BaseFragment2
import de.weserkurier.meinwerder.R
import app.common.util.arg
import app.common.util.with

/** One legal page of the app (shipped in assets/legal), shown in a web view. */
class LegalPage : BaseFragment2(R.layout.fragment_legal_page) {

    /**
     * file is the HTML file name under assets/legal, without its extension. The order of the
     * constants is the order of the tabs in InfoFragment.
     */
    enum class Page(val titleRes: Int, val file: String) {
        IMPRINT(R.string.info_imprint, "imprint"),
        PRIVACY(R.string.info_privacy, "privacy"),
        TERMS(R.string.info_terms, "terms")
    }

    private val page: Page by arg(ARG_PAGE)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<WebView>(ViewIds.uiInfoWebView).loadUrl("file:///android_asset/legal/${page.file}.html")
    }

    companion object {
        private const val ARG_PAGE = "page"

        fun newInstance(page: Page) = LegalPage().with(ARG_PAGE to page)
    }
}
