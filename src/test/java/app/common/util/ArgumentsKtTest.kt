/*
 * Checks that reading an arg-delegated fragment property whose argument was never set throws
 * IllegalStateException naming the property in quotes.
 */
package app.common.util

import android.support.v4.app.Fragment
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArgumentsKtTest {

    class PlayerFragment : Fragment() {
        val playerId: Long by arg("playerId")
    }

    @Test
    fun missingArgumentFailsNamingTheProperty() {
        try {
            // A fragment built with its plain constructor has no arguments bundle.
            PlayerFragment().playerId
            fail()
        } catch (e: IllegalStateException) {
            assertTrue(e.message!!.contains("'playerId'"))
        }
    }
}
