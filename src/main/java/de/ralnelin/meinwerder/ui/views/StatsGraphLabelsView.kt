package de.ralnelin.meinwerder.ui.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.common.util.dpToPx

/**
 * The match day numbers under a StatsGraphView: one label per graph value, the last one numbered
 * lastMatchDay; the label of highlightMatchDay is bold. Scrollable graphs space their points by a
 * fixed interval, so the labels take the same width each.
 */
class StatsGraphLabelsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    var isScrollable = false

    init {
        orientation = HORIZONTAL
    }

    fun populateLabels(values: List<Float?>, lastMatchDay: Int, highlightMatchDay: Int) {
        // Old labels are cleared so repeated calls don't stack them.
        removeAllViews()
        // Labels count back from lastMatchDay: 5 values with lastMatchDay 20 give 16 to 20. Null
        // values still get a label.
        values.indices.forEach { i ->
            val matchDay = lastMatchDay - (values.size - 1 - i)
            // Scrollable labels are 42 dp each. Otherwise equal weights split the width among all
            // labels.
            addView(TextView(context).apply {
                text = matchDay.toString()
                gravity = Gravity.CENTER
                if (matchDay == highlightMatchDay) setTypeface(typeface, Typeface.BOLD)
            }, if (isScrollable) LayoutParams(context.dpToPx(42), LayoutParams.WRAP_CONTENT)
            else LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
