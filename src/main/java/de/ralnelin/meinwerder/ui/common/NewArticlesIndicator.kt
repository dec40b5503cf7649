/*
 * A FrameLayout that hosts a tappable indicator inflated from new_articles_layout. The indicator
 * starts hidden and is brought to the front whenever another child is added, so it stays drawn
 * above them. Callers show or hide it and set what a tap on it runs.
 */
package de.ralnelin.meinwerder.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import de.weserkurier.meinwerder.R
import kotlin.jvm.JvmOverloads
import app.common.util.children

class NewArticlesIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
	FrameLayout(context, attrs, defStyleAttr) {

	var indicatorAction : () -> Unit = {}
		private set

	val contentView: View

	init {
		// Inflated without attaching, then added explicitly, so contentView is the inflated view
		// itself rather than this layout.
		contentView = LayoutInflater.from(context)
			.inflate(R.layout.new_articles_layout, this, false)
		addView(contentView)
		contentView.visibility = GONE
	}

	/**
	 * Also runs for contentView's own addView in init and for children added later, such as those
	 * from XML.
	 */
	override fun onViewAdded(child: View?) {
		super.onViewAdded(child)

		if (children().contains(contentView)) {
			contentView.bringToFront()
		}
	}

	fun setIndicatorAction(action: () -> Unit) {
		// Replaces any earlier click listener on the indicator.
		contentView.setOnClickListener { action.invoke() }
	}

	fun setIndicatorVisible(isVisible : Boolean) {
		// Hiding uses INVISIBLE, so the indicator keeps its space in the layout, unlike the GONE
		// set in init.
		contentView.visibility = if (isVisible) VISIBLE else INVISIBLE
	}

	fun setInicatorAction(action : () -> Unit) {
		contentView.setOnClickListener { action.invoke() }
	}
}
