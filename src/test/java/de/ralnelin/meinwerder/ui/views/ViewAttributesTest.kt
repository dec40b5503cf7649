/*
 * Robolectric test that builds a PlayerStatsTextView from an attribute set with only a text, a
 * text color and a label, and checks that the text and the label show them while the small label
 * and the image stay gone.
 */
package de.ralnelin.meinwerder.ui.views

import android.app.Activity
import android.graphics.Color
import android.view.View
import de.weserkurier.meinwerder.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewAttributesTest {

    /**
     * A plain platform Activity, set up once for each test instance, only serves as the Context
     * for the view.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aPlayerStatsTextViewShowsItsLabelAndText() {
        val attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "12")
                .addAttribute(android.R.attr.textColor, "#ff00ff00")
                .addAttribute(R.attr.labelText, "Tore")
                .build()
        val view = PlayerStatsTextView(activity, attrs)

        assertEquals("12", view.text.text.toString())
        assertEquals("Tore", view.getLabel().text.toString())
        // #ff00ff00 is opaque full green with no red or blue, which equals Color.GREEN, so this
        // shows that the textColor attribute reached the label.
        assertEquals(Color.GREEN, view.getLabel().currentTextColor)
        assertEquals(View.VISIBLE, view.getLabel().visibility)
        // parts not given are hidden
        assertEquals(View.GONE, view.getLabelSmall().visibility)
        assertEquals(View.GONE, view.getImg().visibility)
    }
}
