/*
 * Draws a flat bar: a background rectangle over the padded content area and, on top, the same
 * rectangle in the progress colour clipped to a width proportional to value within
 * minValue..maxValue. The setters check their input against the other bounds and then invalidate.
 * The colours and the initial value come from styled attributes read once in init.
 */
package de.ralnelin.meinwerder.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import de.ralnelin.meinwerder.Styleables
import de.weserkurier.meinwerder.R

/**
 * A simple ProgessBar without animations
 */
class VerticalProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    /**
     * Each bound is checked against the other's current value, so the order of changes matters. To
     * move the range from 0..1000 to 2000..3000, set maxValue first, since minValue = 2000 against
     * maxValue 1000 throws.
     */
    var minValue = 0
        set(value) {
            if (value >= maxValue) throw IllegalArgumentException("minValue has to be smaller than maxValue! minValue=$minValue, maxValue=$maxValue, value=$value")
            field = value
            invalidate()
        }

    var maxValue = 1000
        set(value) {
            if (value <= minValue) throw IllegalArgumentException("maxValue has to be greater than minValue! minValue=$minValue, maxValue=$maxValue, value=$value")
            field = value
            invalidate()
        }


    /**
     * Must lie within minValue..maxValue inclusive, or IllegalArgumentException is thrown.
     */
    var value = 333
        set(value) {
            if (value !in minValue..maxValue) throw IllegalArgumentException("Value out of bounds! minValue=$minValue, maxValue=$maxValue, value=$value")
            field = value
            invalidate()
        }

    private val clipPath = Path()
    private val bounds = RectF()

    private val backgroundColor: Int
    private val progressColor: Int
    private val backgroundPaint: Paint
    private val progressPaint: Paint

    init {
        context.obtainStyledAttributes(attrs, Styleables.VerticalProgressBar, defStyleAttr, 0).apply {
            // Attribute indices 1 and 2 give the colours, falling back to lightgrey and
            // werdergreen when unset.
            backgroundColor = getColorStateList(1)
                ?.defaultColor ?: ContextCompat.getColor(
                context,
                R.color.lightgrey
            )
            progressColor = getColorStateList(2)
                ?.defaultColor ?: ContextCompat.getColor(
                context,
                R.color.werdergreen
            )
            // Assigned through the checking setter, so with the default range 0..1000 an attribute
            // value outside it throws, and a missing attribute gives 0.
            value = getInt(0, 0)
            recycle()
        }

        backgroundPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = backgroundColor
        }

        progressPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = progressColor
        }
    }

    override fun onDraw(canvas: Canvas) {
        val contentHeight = (height - (paddingTop + paddingBottom)).toFloat()
        val contentWidth = (width - (paddingLeft + paddingRight)).toFloat()

        val left = paddingLeft.toFloat()
        val right = left + contentWidth
        val top = paddingTop.toFloat()
        val bottom = top + contentHeight

        // background
        clipPath.apply {
            reset()
            bounds.set(left, top, right, bottom)
            addRect(bounds, Path.Direction.CW)
        }
        canvas.drawPath(clipPath, backgroundPaint)

        // progress
        val progressWidth = (value - minValue) * contentWidth / (maxValue - minValue)
        bounds.set(left, top, left + progressWidth, bottom)
        // The clip narrows the full-size rectangle drawn next to the progress width; it is the
        // last drawing step, so it affects nothing else.
        canvas.clipRect(bounds)
        clipPath.apply {
            reset()
            bounds.set(left, top, right, bottom)
            addRect(bounds, Path.Direction.CW)
        }
        canvas.drawPath(clipPath, progressPaint)
    }

}
