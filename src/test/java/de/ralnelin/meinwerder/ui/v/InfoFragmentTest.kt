/*
 * Robolectric test that opens the info screen from the navigation drawer, checks the title and the
 * three tab labels in order, then selects each tab and checks that its WebView loaded an asset
 * page whose h1 heading equals the tab's label.
 */
package de.ralnelin.meinwerder.ui.v

import android.support.design.widget.TabLayout
import android.webkit.WebView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.idleUntil
import de.ralnelin.meinwerder.ui.startApp
import de.weserkurier.meinwerder.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoFragmentTest {

    @Test
    fun eachTabLoadsItsLegalPageFromTheAssets() {
        val activity = startApp()
        activity.findViewById<android.view.View>(ViewIds.uiDrawerInfo).performClick()
        idleUntil("info screen") { activity.findViewById<TabLayout>(ViewIds.uiInfoTabLayout) != null }
        val tabs = activity.findViewById<TabLayout>(ViewIds.uiInfoTabLayout)
        assertEquals("Info", activity.title.toString())
        val info = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        assertEquals(listOf("Impressum", "Datenschutz", "Nutzungsbedingungen"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        for (i in 0 until tabs.tabCount) {
            tabs.getTabAt(i)!!.select()
            // The next line picks the first fragment with the visible hint and dereferences its
            // view, so this waits until that fragment has also built its view.
            idleUntil("page $i") { info.childFragmentManager.fragments.any { it.userVisibleHint && it.view != null } }
            val page = info.childFragmentManager.fragments.first { it.userVisibleHint }.view!!.findViewById<WebView>(ViewIds.uiInfoWebView)
            val url = shadowOf(page).lastLoadedUrl
            val html = activity.assets.open(url.removePrefix("file:///android_asset/")).reader().readText()
            // The URL is the failure message, and the tab "Datenschutz" passes only if its page
            // contains <h1>Datenschutz</h1>.
            assertTrue(url, html.contains("<h1>${tabs.getTabAt(i)!!.text}</h1>"))
        }
    }
}
