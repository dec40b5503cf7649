/*
 * Starts GoodbyeActivity through Robolectric's setup() lifecycle and checks that the activity
 * neither finishes itself nor starts any other activity.
 */
package de.ralnelin.meinwerder.modules.disableapp.presentation

import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoodbyeActivityTest {

    @Test
    fun theGoodbyeScreenStaysOnceThePeriodIsOver() {
        val activity = Robolectric.buildActivity(GoodbyeActivity::class.java).setup().get()
        assertFalse(activity.isFinishing)
        // nextStartedActivity is null when the activity started nothing during its lifecycle.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
