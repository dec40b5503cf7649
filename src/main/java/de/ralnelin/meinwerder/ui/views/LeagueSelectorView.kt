/*
 * Builds a horizontal row of RadioButtons, one per slot, all inflated from one item layout. The
 * styled attribute read in init picks one of two looks: a shared radio background with white text
 * on every button, or separate left, center and right backgrounds with the layout's own text
 * color. setCount rebuilds the row and setSelectedIndex checks a single button. getButton and
 * setSelectedIndex cast every child to RadioButton, so children should only be added through
 * setCount.
 */
package de.ralnelin.meinwerder.ui.views

import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import de.ralnelin.meinwerder.Styleables
import de.weserkurier.meinwerder.R
import kotlin.jvm.JvmOverloads
import app.common.util.children
import app.common.util.dpToPx

class LeagueSelectorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {

    private val radioStyle = 1
    private var style = 0

    @DrawableRes
    private val leftBackground: Int

    @DrawableRes
    private val centerBackground: Int

    @DrawableRes
    private val rightBackground: Int

    @ColorInt
    private val textColor: Int?

    init {
        orientation = HORIZONTAL
        setPadding(context.dpToPx(1), context.dpToPx(1), context.dpToPx(1), context.dpToPx(1))

        if(isInEditMode)
            setCount(2)

        val a = context.obtainStyledAttributes(attrs, Styleables.LeagueSelectorView, defStyleAttr, 0)

        // The attribute defaults to style (0); only a value equal to radioStyle selects the radio
        // look.
        if(a.getInt(0, style) == radioStyle) {
            leftBackground = R.drawable.selector_switch_radio
            centerBackground = R.drawable.selector_switch_radio
            rightBackground = R.drawable.selector_switch_radio
            setBackgroundResource(R.drawable.switch_radio_shape)
            textColor = ContextCompat.getColor(context, R.color.white)

        }else {
            leftBackground = R.drawable.selector_season_switch_left
            centerBackground = R.drawable.selector_season_switch_center
            rightBackground = R.drawable.selector_season_switch_right
            setBackgroundResource(R.drawable.switch_season_shape)
            textColor = null
        }

        a.recycle()
    }

    fun getButton(index: Int) = children().get(index) as RadioButton

    /**
     * An index outside 0 until childCount leaves every button unchecked.
     */
    fun setSelectedIndex(index: Int) {
        children().map { it as RadioButton }.forEachIndexed { i, button ->
            button.isChecked = (index == i)
        }
    }

    fun setCount(count: Int) {
        // An unchanged count keeps the existing buttons and their checked state.
        if(childCount != count) {
            removeAllViews()
            val lastIndex = count - 1
            (0..lastIndex).forEach { i ->
                addView((LayoutInflater.from(context).inflate(R.layout.li_league_button, this, false) as RadioButton).apply {
                    // The when tests 0 before lastIndex, so a single button gets the left
                    // background. A count of 3 gives left, center and right, and a count of 0 or
                    // less builds nothing.
                    setBackgroundResource(when (i) {
                        0 -> leftBackground
                        lastIndex -> rightBackground
                        else -> centerBackground
                    })

                    if (textColor != null) {
                        setTextColor(textColor)
                    }
                })
            }
            requestLayout()
        }
    }
}
