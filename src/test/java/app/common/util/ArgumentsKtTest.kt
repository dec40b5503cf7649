package app.common.util

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArgumentsKtTest {

    class PlayerFragment : Fragment() {
        val playerId: Long by arg("playerId")
        val tab: Int by arg("tab", 2)
        val title: String? by argOptional("title", "Kader")
        val source: String? by argOptional("source")
    }

    class PlayerActivity : Activity() {
        val playerId: Long by extra("playerId")
        val title: String? by extraOptional("title", "Kader")
    }

    @Test
    fun fragmentReadsItsArgumentsAndDefaults() {
        val fragment = PlayerFragment().with("playerId" to 7L, "title" to "Profil", "source" to null)

        assertEquals(7L, fragment.playerId)
        assertEquals(2, fragment.tab)
        assertEquals("Profil", fragment.title)
        assertNull(fragment.source)
        assertEquals("Kader", PlayerFragment().with("playerId" to 1L).title)
    }

    @Test
    fun missingArgumentFailsNamingTheProperty() {
        try {
            PlayerFragment().playerId
            fail()
        } catch (e: IllegalStateException) {
            assertTrue(e.message!!.contains("'playerId'"))
        }
    }

    @Test
    fun activityReadsItsExtras() {
        val intent = Intent().withExtras("playerId" to 9L)
        val activity = Robolectric.buildActivity(PlayerActivity::class.java, intent).get()

        assertEquals(9L, activity.playerId)
        assertEquals("Kader", activity.title)
    }
}
