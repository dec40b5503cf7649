package de.ralnelin.meinwerder.ui

import android.app.AlertDialog
import de.ralnelin.meinwerder.config.AppConfig
import de.ralnelin.meinwerder.config.SharedPreferencesConfig
import de.weserkurier.meinwerder.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

/** The main screen, behind the expiry check, against a server whose minimum app version is above the app's. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateDialogFragmentTest {

    private val server = try {
        // a start option: read when the server starts
        System.setProperty("stubs.minAppVersion", "2.7.0")
        StubServer.start(0)
    } finally {
        System.clearProperty("stubs.minAppVersion")
    }
    private val app = RuntimeEnvironment.getApplication()

    init {
        SharedPreferencesConfig(app).baseApiUrl = server.baseUrl()
        AppConfig.init(app)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun aCallAnsweredGoneShowsTheUpdateDialog() {
        Robolectric.buildActivity(StartActivity::class.java).setup()
        val title = app.getString(R.string.update_dialog_title)
        // the dialogs on screen (the Play services notice shows too, as on a device without them)
        idleUntil("the update dialog") {
            ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing && shadowOf(it).title == title }
        }
    }
}
