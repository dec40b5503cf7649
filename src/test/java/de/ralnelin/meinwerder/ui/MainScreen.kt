package de.ralnelin.meinwerder.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration

/** The main screen as the app starts it, against the stubs server: the StartActivity under the goodbye screen. */
object MainScreen {

    /**
     * The looper runs once after the start so that work posted during setup runs.
     */
    fun start(server: StubServer = StubServer.shared()): StartActivity = startApp(server = server).also { idle() }

    /** The activity of [type] that [tap] starts, created as the system would create it. */
    fun <T : Activity> started(from: Activity, type: Class<T>, tap: () -> Unit): T {
        // Older intents are cleared so the next one read is the one started by the tap.
        shadowOf(from.application).clearNextStartedActivities()
        tap()
        idle()
        val next = shadowOf(from.application).nextStartedActivity
        assertEquals(type.name, next.component!!.className)
        return Robolectric.buildActivity(type, next).setup().get().also { idle() }
    }

    /**
     * The looper clock advances 20 ms, so posts delayed by up to that time run.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Runs the main looper until the check holds (the stubs server answers on other threads). */
    fun until(what: String, check: () -> Boolean) = idleUntil(what, condition = check)

    /** The views a user sees under [view], itself first. */
    fun views(view: View?): List<View> = when {
        // Hidden or gone views and their whole subtree are skipped, so only texts a user sees are
        // collected.
        view == null || view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) }
        else -> listOf(view)
    }

    /**
     * Blank texts are dropped, so texts() lists only shown, non-blank texts, in tree order.
     */
    fun texts(view: View?): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

    /** Taps the row or button that shows [text] under [root], once it shows. */
    fun tap(root: () -> View?, text: String) {
        until(text) { views(root()).any { it is TextView && it.text.toString() == text } }
        var view = views(root()).first { it is TextView && it.text.toString() == text }
        // The label is often not clickable itself, so the code climbs to the nearest clickable
        // ancestor. The cast fails if none is found before the root.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        idle()
    }
}
