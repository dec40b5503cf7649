/*
 * Renders progress as a ring: the full ring in a background color, with a filled wedge on top in a
 * foreground color covering value's share between minValue and maxValue. The init block reads
 * thickness, both colors and a starting value from styled attributes, falling back to a dp size
 * and color resources. onDraw first clips away an inner oval and then fills the outer oval and the
 * wedge, so both show only as a band lineThickness wide. The bound setters check and invalidate on
 * every assignment.
 */
package de.ralnelin.meinwerder.ui.views

import android.content.Context
import android.os.Build
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import de.ralnelin.meinwerder.Styleables
import de.weserkurier.meinwerder.R
import kotlin.jvm.JvmOverloads
import app.common.util.dpToPx

@Keep
class CircularProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): View(context, attrs, defStyleAttr) {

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
            if(value !in minValue..maxValue) throw java.lang.IllegalArgumentException("Value out of bounds! minValue=$minValue, maxValue=$maxValue, value=$value")
            field = value
            invalidate()
        }

    private val path = android.graphics.Path()
    private val rect = android.graphics.RectF()

    private val lineThickness: Int
    private val backgroundColor: Int
    private val foregroundColor: Int

    private val backgroundPaint: android.graphics.Paint
    private val foregroundPaint: android.graphics.Paint

    init {
        val a = context.obtainStyledAttributes(attrs, Styleables.CircularProgressBar, defStyleAttr, 0)
        lineThickness = a.getDimensionPixelSize(3, context.dpToPx(4))
        // A missing attribute yields null, which falls back to the color resource, and for a state
        // list only its default color is kept.
        backgroundColor = a.getColorStateList(1)?.defaultColor ?: ContextCompat.getColor(context, R.color.lightgrey)
        foregroundColor = a.getColorStateList(2)?.defaultColor ?: ContextCompat.getColor(context, R.color.werdergreen)
        // This assignment goes through the setter, so the attribute must lie in the default
        // 0..1000 range or inflation throws. minValue and maxValue already hold their defaults
        // here because their declarations come before this init block.
        value = a.getInt(0, 0)
        a.recycle()


        backgroundPaint = android.graphics.Paint().apply {
            isAntiAlias = true
            style = android.graphics.Paint.Style.FILL
            color = backgroundColor
        }

        foregroundPaint = android.graphics.Paint().apply {
            isAntiAlias = true
            style = android.graphics.Paint.Style.FILL
            color = foregroundColor
        }
    }

    override fun onDraw(canvas: android.graphics.Canvas) {
        val contentHeight = (height - (paddingTop + paddingBottom)).toFloat()
        val contentWidth = (width - (paddingLeft + paddingRight)).toFloat()

        val left = paddingLeft.toFloat()
        val right = left + contentWidth
        val top = paddingTop.toFloat()
        val bottom = top + contentHeight

        val centerX = left + contentWidth / 2
        val centerY = top + contentHeight / 2

        // cut out the inner circle so only a ring of lineThickness is drawn
        rect.set(left + lineThickness, top + lineThickness, right - lineThickness, bottom - lineThickness)
        path.reset()
        path.addOval(rect, android.graphics.Path.Direction.CW)
        // Both branches keep later drawing out of the inner oval; clipOutPath is used only on API
        // 26 and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            canvas.clipOutPath(path)
        else canvas.clipPath(path, android.graphics.Region.Op.DIFFERENCE)

        rect.set(left, top, right, bottom)
        path.reset()
        path.addOval(rect, android.graphics.Path.Direction.CW)
        canvas.drawPath(path, backgroundPaint)

        // For example, value 250 in 0..1000 gives 90 degrees. addArc starts at the top (-90), the
        // negative sweep runs counterclockwise to the nine o'clock point, and lineTo the center
        // closes the shape into a wedge when it is filled.
        val sweep = 360f * (value - minValue) / (maxValue - minValue)
        rect.set(left, top, right, bottom)
        path.reset()
        path.addArc(rect, -90f, -sweep)
        path.lineTo(centerX, centerY)
        canvas.drawPath(path, foregroundPaint)
    }

}
