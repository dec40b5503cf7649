/*
 * Checks the two viewers reached from My News cards. A QUOTE card opens a
 * NewsDetailsQuoteDialogFragment, tagged with its class name, whose URL is the stub server's image
 * for 1002 and which closes when its image is clicked. A PICTURE card starts
 * NewsDetailsImageActivity with the image for 1007 in EXTRA_IMAGE_URL, and the first ImageButton
 * in its toolbar finishes it.
 */
package de.ralnelin.meinwerder.ui.newscenter.details

import android.support.v7.widget.Toolbar
import android.widget.ImageButton
import android.widget.ImageView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi.NewsType
import de.ralnelin.meinwerder.ui.idleUntil
import de.ralnelin.meinwerder.ui.startApp
import de.ralnelin.meinwerder.ui.startedIntents
import de.ralnelin.meinwerder.ui.tapNewsCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/** The quote and picture cards of the My News stream and the viewers they open. */
@RunWith(RobolectricTestRunner::class)
class NewsViewersTest {

    /**
     * For 1002 this gives the base URL followed by /img/news/1002.png.
     */
    private fun image(id: String) = StubServer.shared().baseUrl() + "/img/news/$id.png"

    @Test
    fun aQuoteCardOpensItsImageOverTheScreenAndATapClosesIt() {
        val activity = startApp()
        tapNewsCard(activity, NewsType.QUOTE)
        // Returns null when no fragment has that tag, and the closing wait below relies on that.
        val viewer = { activity.supportFragmentManager.findFragmentByTag(NewsDetailsQuoteDialogFragment::class.java.name) as NewsDetailsQuoteDialogFragment? }
        // Passes only once the dialog exists, has a view, and its image view holds a drawable.
        idleUntil("quote image") { viewer()?.view?.findViewById<ImageView>(ViewIds.uiNewsQuoteDetailsImage)?.drawable != null }
        assertEquals(image("1002"), viewer()!!.newsUrl)
        viewer()!!.view!!.findViewById<ImageView>(ViewIds.uiNewsQuoteDetailsImage).performClick()
        idleUntil("quote closed") { viewer() == null }
    }

    @Test
    fun aPictureCardOpensThePictureViewerAndItsToolbarButtonClosesIt() {
        val activity = startApp()
        tapNewsCard(activity, NewsType.PICTURE)
        val intent = startedIntents().last { it.component?.className == NewsDetailsImageActivity::class.java.name }
        assertEquals(image("1007"), intent.getStringExtra("EXTRA_IMAGE_URL"))
        // Built by hand from the recorded intent, because under Robolectric starting an activity
        // only records its intent.
        val viewer = Robolectric.buildActivity(NewsDetailsImageActivity::class.java, intent).setup().get()
        idleUntil("picture") { viewer.findViewById<ImageView>(ViewIds.uiNewsDetailsImage).drawable != null }
        val toolbar = viewer.findViewById<Toolbar>(ViewIds.uiToolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(viewer.isFinishing)
    }
}
