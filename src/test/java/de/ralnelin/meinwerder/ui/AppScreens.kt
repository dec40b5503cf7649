package de.ralnelin.meinwerder.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import app.common.adapter.ItemAdapter
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.config.AppConfig
import de.ralnelin.meinwerder.config.SharedPreferencesConfig
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi.NewsType
import de.ralnelin.meinwerder.ui.common.news.NewsItems
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration

/** Shared steps of the screen tests: start the app against the stubs server, wait, tap what a user taps. */

/** A stubs server of its own, started with the given start options (system properties read when it starts). */
fun stubServer(vararg options: Pair<String, String>): StubServer = try {
    // The server reads these properties only while starting, so they are set just around the
    // start.
    options.forEach { System.setProperty(it.first, it.second) }
    StubServer.start(0)
} finally {
    // They are cleared in finally, even if the start throws, so later servers in the same JVM
    // start without them.
    options.forEach { System.clearProperty(it.first) }
}

/** The base-URL setting pointed at the stubs server, as the host writes it before the app starts. */
fun useServer(server: StubServer = StubServer.shared()) {
    val app = RuntimeEnvironment.getApplication()
    // This is written before AppConfig.init so that init reads the stub server's URL.
    SharedPreferencesConfig(app).baseApiUrl = server.baseUrl()
    AppConfig.init(app)
}

/** A start of the app: the base-URL setting pointed at the stubs server, then the main screen. */
fun startApp(intent: Intent? = null, server: StubServer = StubServer.shared()): StartActivity {
    useServer(server)
    return Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
}

/** Runs the main looper (and draws the screen's frames, which drive the drawer's slide) until the condition holds. */
fun idleUntil(what: String, screen: FragmentActivity? = null, condition: () -> Boolean) {
    // Every wait is bounded to 15 seconds and then fails with "timed out: " and the awaited thing.
    val end = System.currentTimeMillis() + 15_000
    val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
    while (!condition()) {
        assertTrue("timed out: $what", System.currentTimeMillis() < end)
        // The sleep gives the server threads time to answer. idleFor moves the looper clock 50 ms
        // so delayed posts run.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // A 1x1 canvas is enough. Only the drawing pass matters, not its pixels.
        screen?.window?.decorView?.draw(canvas)
    }
}

/** The activities started so far (the goodbye screen among them), oldest first. */
fun startedIntents(): List<Intent> = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()

/** Taps row [position] of a list, scrolled into view first. */
fun RecyclerView.tapRow(position: Int, view: (View) -> View = { it }) {
    // A row's holder exists only once it is laid out, so it is scrolled to before it is looked up.
    scrollToPosition(position)
    idleUntil("row $position") { findViewHolderForAdapterPosition(position) != null }
    view(findViewHolderForAdapterPosition(position)!!.itemView).performClick()
}

/** The fan segment dialog of the start: taps its row [position] (1-4 the segments, 5 "ask later"). */
fun answerSegmentDialog(activity: StartActivity, position: Int) {
    // The dialog is looked up again on each call because it appears and disappears.
    val dialog = { activity.supportFragmentManager.findFragmentByTag("USER_SEGMENTATION_DIALOG")?.view }
    idleUntil("segment dialog") { dialog() != null }
    dialog()!!.findViewById<RecyclerView>(ViewIds.uiRecyclerView).tapRow(position)
    idleUntil("segment dialog closed") { dialog() == null }
}

/** Taps the first card of [type] in the My News stream, scrolling (and so paging) down to it. */
fun tapNewsCard(activity: StartActivity, type: NewsType) {
    val list = activity.findViewById<RecyclerView>(ViewIds.uiRecyclerView)
    @Suppress("UNCHECKED_CAST") val items = { (list.adapter as ItemAdapter<Any>).data }
    val index = { items().indexOfFirst { it is NewsItems.NewsRowItem && it.model.apiData.type == type } }
    idleUntil("a card of type $type") {
        // While no card matches, scroll to the last item so the next page loads. false.also keeps
        // the wait going.
        index() >= 0 || false.also { if (items().isNotEmpty()) list.scrollToPosition(items().size - 1) }
    }
    // Quote cards take the tap on their citation container, other cards on the card container.
    list.tapRow(index()) { it.findViewById(if (type == NewsType.QUOTE) ViewIds.uiNewsCardCitationContainer else ViewIds.uiNewsCardContainer) }
}
