/*
 * Starts the Application named in the manifest and follows the launcher path. The active-period
 * check is already injected and expired, so the StartActivity named by the launch intent goes on
 * to start GoodbyeActivity in a fresh task.
 */
package de.ralnelin.meinwerder.base

import android.content.Intent
import android.os.Looper
import de.ralnelin.meinwerder.modules.disableapp.presentation.GoodbyeActivity
import de.ralnelin.meinwerder.ui.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseApplicationTest {

    @Test
    fun appStartsFromItsManifestInjectedAndTheLauncherOpensTheGoodbyeScreen() {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        // injected in onCreate (an unset lateinit field would throw): the period is over
        assertTrue(app.checkIfAppActivePeriodIsOverUC.hasExpired())

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(StartActivity::class.java.name, launch.component!!.className)
        Robolectric.buildActivity(StartActivity::class.java, launch).setup()
        // Runs any work queued on the main looper during setup, so an activity start queued there
        // is also recorded.
        shadowOf(Looper.getMainLooper()).idle()

        val goodbye = shadowOf(app).nextStartedActivity
        assertEquals(GoodbyeActivity::class.java.name, goodbye.component!!.className)
        val newClearTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masking with both flags checks that each is set while ignoring any other flags on the
        // intent.
        assertEquals(newClearTask, goodbye.flags and newClearTask)
    }
}
