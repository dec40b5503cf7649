/*
 * Checks that ShareManager.share opens a system chooser whose main intent and initial intents each
 * target one of the registered share packages, with text made for that package: the bare link, the
 * link plus a hashtag, or the teaser, a blank line and the link. The subject is the news title.
 * Robolectric's package manager is seeded so that a text/plain ACTION_SEND resolves to exactly
 * those three packages.
 */
package de.ralnelin.meinwerder.modules.share

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.support.v4.app.FragmentActivity
import app.util.RxBus
import de.ralnelin.meinwerder.modules.ads.AdsGraph
import de.ralnelin.meinwerder.modules.db.DbModels
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi
import de.ralnelin.meinwerder.modules.newscenter.NewsItemModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class ShareManagerTest {

    /**
     * The server backs the AdsGraph whose analytics tracker is given to ShareManager.
     */
    private val server = StubServer.start(0)

    @After
    fun stopServer() = server.stop()

    @Test
    fun theChooserOffersEachAppItsOwnText() {
        // setup() drives the activity through its lifecycle so it can start the chooser.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Each entry names a package and a Share activity in it.
        for (app in listOf("com.facebook.katana", "com.twitter.android", "com.google.android.gm")) {
            shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"),
                    ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = app; name = "$app.Share" } })
        }
        // The fields used below are the title, the teaser and the web link.
        val news = NewsCenterApi.News("1001", NewsCenterApi.NewsType.ARTICLE, null, emptyList(), null, null, "Sieg in Mainz",
                "Drei Punkte zum Auftakt.", emptyList(), 300, false, 0, 0, false, false, "https://news.example/web/news/1001")

        ShareManager(activity, AdsGraph(server).analytics, RxBus.Instance).share(NewsItemModel(news, DbModels.NewsUserData(null, "1001", false)))

        // nextStartedActivity returns the activity that share started.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The main intent plus the initial intents are every offered target. Keying them by
        // package below makes the order irrelevant.
        val offered = listOf(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!) +
                chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.map { it as Intent }
        assertEquals(mapOf(
                "com.facebook.katana" to "https://news.example/web/news/1001",
                "com.twitter.android" to "https://news.example/web/news/1001 #placeholder_hashtag",
                "com.google.android.gm" to "Drei Punkte zum Auftakt.\n\nhttps://news.example/web/news/1001"),
                offered.associate { it.`package` to it.getStringExtra(Intent.EXTRA_TEXT) })
        // offered[0] is the chooser's main intent.
        assertEquals("Sieg in Mainz", offered[0].getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
