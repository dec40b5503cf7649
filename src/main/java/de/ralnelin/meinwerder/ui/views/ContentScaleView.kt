/*
 * Scales all children by a factor read from styled attributes, default 1, while keeping them
 * filling this view's bounds. onMeasure keeps this view's own measured size and measures each
 * child exactly at that size divided by the factor. onLayout then places each resized child
 * centered, so scaling it about its center brings it back to these bounds.
 */
package de.ralnelin.meinwerder.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import de.ralnelin.meinwerder.Styleables
import kotlin.jvm.JvmOverloads

class ContentScaleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): ViewGroup(context, attrs, defStyleAttr) {

    private val scale: Float

    init {
        val a = context.obtainStyledAttributes(attrs, Styleables.ContentScaleView, defStyleAttr, 0)
        scale = a.getFloat(0, 1f)
        a.recycle()
    }

    override fun onLayout(changed: Boolean, myleft: Int, mytop: Int, myright: Int, mybottom: Int) {
        val width = myright - myleft
        val height = mybottom - mytop

        // children are laid out unscaled around the center, so that after scaling they fill this view
        val deltaX = ((width.toFloat() / scale - width.toFloat()) / 2).toInt()
        val deltaY = ((height.toFloat() / scale - height.toFloat()) / 2).toInt()

        (0 until childCount).forEach { getChildAt(it).layout(0 - deltaX, 0 - deltaY, width + deltaX, height + deltaY) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = (measuredWidth / scale).toInt()
        val height = (measuredHeight / scale).toInt()

        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)

        (0 until childCount).forEach {
            getChildAt(it).apply {
                measure(widthSpec, heightSpec)
                scaleX = scale
                scaleY = scale
            }
        }
    }
}
