/*
 * Draws a filled rounded rectangle with a thin bar in a second color along its bottom edge, and
 * the bar's visible length shows where value sits between minValue and maxValue. The three bound
 * properties check each assignment and call invalidate, so onDraw picks up the new state on the
 * next frame. onDraw reuses one Path field and one RectF field for every shape.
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
import de.weserkurier.meinwerder.R
import kotlin.jvm.JvmOverloads
import app.common.util.dpToPx

class ButtonBottomLoading @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): View(context, attrs, defStyleAttr) {

    private val backgroundPaint = Paint().apply {
        isAntiAlias = true
        style = android.graphics.Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.dark_green_blue)
    }
    private val foregroundPaint = Paint().apply {
        isAntiAlias = true
        style = android.graphics.Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.mid_green)
    }

    private val cornerRadius = context.dpToPx(6).toFloat()
    private val barHeight = context.dpToPx(4)
    /**
     * The eight values are x and y radius pairs for the top-left, top-right, bottom-right and
     * bottom-left corners, so all four corners are rounded alike.
     */
    private val radii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
    /**
     * The top corners are square and the bottom corners use the background's radius, so the bar
     * follows the lower outline of the rectangle.
     */
    private val bottomRadii = floatArrayOf(0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
    private val path = Path()
    private val rect = RectF()

    /**
     * The check runs before the field is written, so a rejected value leaves the range unchanged.
     * To move the range above the current maxValue, set maxValue first, or this setter throws.
     */
    var minValue: Int = 0
        set(value) {
            if(value >= maxValue) throw java.lang.IllegalArgumentException("minValue has to be smaller than maxValue! minValue=$minValue, maxValue=$maxValue, value=$value")
            field = value
            invalidate()
        }

    var maxValue: Int = 1000
        set(value) {
            if(value <= minValue) throw java.lang.IllegalArgumentException("maxValue has to be greater than minValue! minValue=$minValue, maxValue=$maxValue, value=$value")
            field = value
            invalidate()
        }

    var value: Int = 0
        set(value) {
            // The range is inclusive, so a value equal to maxValue fills the full content width.
            if(value !in minValue..maxValue) throw java.lang.IllegalArgumentException("Value out of bounds! minValue=$minValue, maxValue=$maxValue, value=$value")
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val contentHeight = (height - (paddingTop + paddingBottom)).toFloat()
        val contentWidth = (width - (paddingLeft + paddingRight)).toFloat()

        val left = paddingLeft.toFloat()
        val right = left + contentWidth
        val top = paddingTop.toFloat()
        val bottom = top + contentHeight

        path.reset()
        rect.set(left, top, right, bottom)
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(path, backgroundPaint)

        // This local shadows View.width for the rest of onDraw. For example, contentWidth 400 with
        // value 250 in 0..1000 gives 400 * 250 / 1000 = 100.
        val width = contentWidth * (value - minValue) / (maxValue - minValue)

        // only the progressed part of the bottom bar stays visible
        rect.set(left, top, left + width, bottom)
        canvas.clipRect(rect)

        path.reset()
        rect.set(left, bottom - barHeight, right, bottom)
        path.addRoundRect(rect, bottomRadii, Path.Direction.CW)
        canvas.drawPath(path, foregroundPaint)
    }
}
