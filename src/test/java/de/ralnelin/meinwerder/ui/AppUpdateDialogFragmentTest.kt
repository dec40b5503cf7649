package de.ralnelin.meinwerder.ui

import android.app.AlertDialog
import de.weserkurier.meinwerder.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

/** The main screen, behind the expiry check, against a server whose minimum app version is above the app's. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateDialogFragmentTest {

    /**
     * The option takes effect only when the server starts, so this test needs its own server
     * instead of the shared one.
     */
    private val server = stubServer("stubs.minAppVersion" to "2.7.0")
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    @Test
    fun aCallAnsweredGoneShowsTheUpdateDialog() {
        startApp(server = server)
        val title = app.getString(R.string.update_dialog_title)
        // the dialogs on screen (the Play services notice shows too, as on a device without them)
        idleUntil("the update dialog") {
            // The dialog is matched by title because other dialogs may be shown at the same time.
            ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing && shadowOf(it).title == title }
        }
    }
}
