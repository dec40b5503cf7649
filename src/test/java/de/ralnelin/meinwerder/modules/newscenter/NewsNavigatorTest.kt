/*
 * Checks where NewsNavigator sends each news type by reading the started intents from
 * Robolectric's shadow activity in the order they were started. An AD opens its web URL with
 * ACTION_VIEW. PICTURE and HISTORICAL open NewsDetailsImageActivity with the image URL. A QUOTE,
 * or a picture without an image, starts no activity. The article-like types open
 * NewsDetailsHostActivity with the news id and title. openNewsWithList also passes the ids of the
 * stream's items without the AD, plus the next page id.
 */
package de.ralnelin.meinwerder.modules.newscenter

import android.content.Intent
import android.support.v4.app.FragmentActivity
import de.ralnelin.meinwerder.modules.db.DbModels
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi.NewsType
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsHostActivity
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsNavigatorTest {

    /**
     * Builds a news item whose web and image URLs are derived from its id. Passing img = null
     * gives a picture without an image.
     */
    private fun news(id: String, type: NewsType, img: String? = "http://127.0.0.1/img/$id.png") = NewsItemModel(
            NewsCenterApi.News(id, type, null, emptyList(), img, null, "Schlagzeile", "http://127.0.0.1/web/ads/$id",
                    emptyList(), 0, false, 0, 0, false, false, null),
            DbModels.NewsUserData(null, id, false))

    @Test
    fun opensEachNewsTypeWhereItBelongs() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // nextStartedActivity returns and removes the oldest started intent, and gives null when
        // none is left.
        val started = shadowOf(activity)
        val navigator = NewsNavigator(activity)

        navigator.openNews(news("1", NewsType.AD), "News")
        started.nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("http://127.0.0.1/web/ads/1", it.dataString)
        }
        for (type in listOf(NewsType.PICTURE, NewsType.HISTORICAL)) {
            navigator.openNews(news("2", type), "News")
            started.nextStartedActivity.let {
                assertEquals(NewsDetailsImageActivity::class.java.name, it.component!!.className)
                assertEquals("http://127.0.0.1/img/2.png", it.getStringExtra("EXTRA_IMAGE_URL"))
            }
        }
        // a quote opens as a dialog over the screen; without its picture nothing opens
        navigator.openNews(news("3", NewsType.QUOTE), "News")
        navigator.openNews(news("4", NewsType.PICTURE, img = null), "News")
        // If either the quote or the imageless picture had started an activity,
        // nextStartedActivity would return it here. One assertNull therefore covers both calls.
        assertNull(started.nextStartedActivity)
        for (type in listOf(NewsType.ARTICLE, NewsType.VIDEO, NewsType.PHOTO_GALLERY, NewsType.BREAKING, NewsType.VOTING)) {
            navigator.openNews(news("5", type), "News")
            started.nextStartedActivity.let {
                assertEquals(NewsDetailsHostActivity::class.java.name, it.component!!.className)
                assertEquals(listOf("5", "News"), listOf(it.getStringExtra("EXTRA_NEWS_ID"), it.getStringExtra("EXTRA_TITLE")))
            }
        }

        // from a stream: the article pages through the stream's articles only
        val stream = listOf(news("6", NewsType.ARTICLE), news("7", NewsType.AD), news("8", NewsType.VIDEO))
        // Opening item 8 from the stream passes ids 6 and 8, leaves out the AD item 7, and carries
        // the page id "10" as the next page.
        navigator.openNewsWithList(stream[2], stream, "10", "News")
        started.nextStartedActivity.let {
            assertEquals(listOf("6", "8"), it.getSerializableExtra("EXTRA_NEWS_ID_LIST"))
            assertEquals(listOf("8", "10"), listOf(it.getStringExtra("EXTRA_NEWS_ID"), it.getStringExtra("EXTRA_NEWS_NEXT_PAGE")))
        }
        navigator.openNewsWithList(stream[1], stream, "10", "News")
        // An AD opened from a stream still leaves the app with a view intent instead of the
        // details screen.
        assertEquals(Intent.ACTION_VIEW, started.nextStartedActivity.action)
    }
}
