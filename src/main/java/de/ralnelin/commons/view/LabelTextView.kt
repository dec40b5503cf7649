/*
 * Vertical layout that inflates a label and a text TextView into itself. Each one takes its
 * string, color, size and all-caps flag from styled attributes.
 */
package de.ralnelin.commons.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.ralnelin.meinwerder.Styleables
import de.ralnelin.meinwerder.ViewIds
import de.weserkurier.meinwerder.R
import app.common.util.pxToSp

class LabelTextView @JvmOverloads constructor(context: Context,
														   attrs: AttributeSet? = null,
														   defStyleAttr: Int = 0) :
		LinearLayout(context, attrs, defStyleAttr) {

	//region Fields

	val contentViews by lazy {
		// With this as the root and attachToRoot true, the inflated views are added to this
		// layout, and the layout itself is returned.
		LayoutInflater.from(context).inflate(R.layout.season_stats_label, this, true)
	}
	val label: TextView by lazy {
		// Throws on first access if the inflated layout has no view with this id.
		contentViews.findViewById<TextView>(ViewIds.labelledTextViewLabel)!!
	}
	val text: TextView by lazy {
		contentViews.findViewById<TextView>(ViewIds.labelledTextViewText)!!
	}

	//endregion
	//region Initialization

	init {
		orientation = VERTICAL
		// attribute indices of the LabelTextView styleable
		val source = context.theme.obtainStyledAttributes(attrs, Styleables.LabelTextView, 0, 0)
		if (source != null) {
			try {
				contentViews.findViewById<TextView>(ViewIds.labelledTextViewLabel)?.apply {
					// Inside apply, text is the TextView's own property, not this class's text
					// field.
					text = source.getString(0)
					setTextColor(source.getColor(2, ContextCompat.getColor(context, R.color.black)))
					// The size is read in pixels, with a default of 20, and converted because the
					// textSize setter takes sp.
					textSize = context.pxToSp(source.getDimension(3, 20f))
					isAllCaps = source.getBoolean(1, false)
				}
				contentViews.findViewById<TextView>(ViewIds.labelledTextViewText)?.apply {
					text = source.getString(4)
					setTextColor(source.getColor(6, ContextCompat.getColor(context, R.color.black)))
					textSize = context.pxToSp(source.getDimension(7, 20f))
					isAllCaps = source.getBoolean(5, false)
				}
			} finally {
				// Recycled in finally so the TypedArray is released even if styling throws.
				source.recycle()
			}
		}
	}

	//endregion
}
