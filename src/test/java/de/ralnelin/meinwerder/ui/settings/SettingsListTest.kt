/*
 * Checks two settings lists opened from the settings screen. Setting the first news-filter slider
 * to 0 and saving makes the main screen's stream reload without item 1001, so that 1003 heads it.
 * Turning off the first push switch disables the second one. Each test instance starts the main
 * screen and then, through the settings drawer entry, the SettingsActivity. list taps an item's
 * label in that activity's container and returns the container, so the list is read from whatever
 * the container shows next.
 */
package de.ralnelin.meinwerder.ui.settings

import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.SeekBar
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.MainScreen
import de.weserkurier.meinwerder.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings lists, opened from the settings screen of the drawer. */
@RunWith(RobolectricTestRunner::class)
class SettingsListTest {

    private val main = MainScreen.start()
    /**
     * Property initializers run in order, so main exists before the settings drawer entry is
     * clicked.
     */
    private val settings = MainScreen.started(main, SettingsActivity::class.java) {
        main.findViewById<View>(ViewIds.uiDrawerSettings).performClick()
    }

    private fun list(item: SettingsItem2): View {
        MainScreen.tap({ settings.findViewById(R.id.uiFragmentContainer) }, settings.getString(item.labelRes))
        return settings.findViewById(R.id.uiFragmentContainer)
    }

    /**
     * Only texts starting with Schlagzeile count as headlines, so the stream's other texts do not
     * affect the first() below.
     */
    private fun newsHeadlines() = MainScreen.texts(main.findViewById(R.id.fragment_container)).filter { it.startsWith("Schlagzeile") }

    @Test
    fun aSavedNewsFilterChangesTheNewsStreamsRequest() {
        // Waits for the first load of the stream, so that its later change can be told apart from
        // that load.
        MainScreen.until("the news stream") { newsHeadlines().contains("Schlagzeile 1001") }
        val filters = list(SettingsItem2.FILTERS)
        MainScreen.until("the category sliders") { MainScreen.texts(filters).contains("Profis") }

        // the Profis slider to its lowest step, then save
        val profis = MainScreen.views(filters).filterIsInstance<SeekBar>()[0]
        profis.progress = 0
        shadowOf(settings).clickMenuItem(R.id.menu_settings_save)

        // the stream reloads with profis=0: the server leaves out the Profis news
        MainScreen.until("the stream without Profis news") { !newsHeadlines().contains("Schlagzeile 1001") }
        assertEquals("Schlagzeile 1003", newsHeadlines().first())
    }

    @Test
    fun aPushOptOutDisablesTheGoalsSwitch() {
        val push = list(SettingsItem2.PUSH)
        // Waits until there are two switches before the code indexes into them.
        MainScreen.until("the two switches") { MainScreen.views(push).filterIsInstance<SwitchCompat>().size == 2 }
        // Looks the switches up again on each call instead of keeping older view references.
        fun switches() = MainScreen.views(push).filterIsInstance<SwitchCompat>()
        assertEquals(listOf(true, true), switches().map { it.isEnabled })

        // The click turns the first switch from on to off, as the isChecked check confirms.
        switches()[0].performClick()
        MainScreen.until("the goals switch disabled") { !switches()[1].isEnabled }
        assertEquals(false, switches()[0].isChecked)
    }
}
