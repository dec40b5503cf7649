/*
 * Makes a ViewPager as tall as its tallest child. After the normal measure, each child is
 * remeasured with the pager's width spec and no height limit. The largest height is then applied
 * as an exact height.
 */
package de.ralnelin.commons.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

/**
 * view pager that overrides onMeasure to wrap the height of its tallest child
 */
class ViewPagerWrapContent : ViewPager {

	//region Initialization

	constructor(context: Context) : this(context, null)

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

	//endregion
	//region Measurement

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		var biggestHeight = 0
		val last = childCount - 1
		if (last >= 0) {
			for (i in 0..last) {
				val child = getChildAt(i)
				child.measure(widthMeasureSpec,
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
				val childHeight = child.measuredHeight
				if (childHeight > biggestHeight) {
					biggestHeight = childHeight
				}
			}
		}
		// With no children, biggestHeight stays 0, so the pager measures to zero height.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(biggestHeight,
				View.MeasureSpec.EXACTLY))
	}

	//endregion
}
