/*
 * Draws a line graph of nullable values over a grey baseline, an optional middle line and dashed
 * vertical guides, with an optional highlighted position marked by a green dashed line. Every
 * public setter stores its value and invalidates. values also requests layout, because in
 * scrollable mode onMeasure sizes the view from the value count. onMeasure records in
 * contentFitsView whether that fixed-step width fits, and onDraw reads it to choose between the
 * fixed dp step and spreading the values over the available width. onSizeChanged rebuilds the
 * graph line's gradient shader.
 */
package de.ralnelin.meinwerder.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import de.weserkurier.meinwerder.R
import kotlin.math.abs
import app.common.util.dpToPx

class StatsGraphView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    // True when maxValue lies below minValue; onDraw then measures heights from minValue downward,
    // so smaller values plot higher.
    private val inverted : Boolean get() = maxValue < minValue

    var minValue = 0
        set(value) {
            field = value
            invalidate()
        }
    var maxValue = 6
        set(value) {
            field = value
            invalidate()
        }
    var scrollable = false
        set(value) {
            field = value
            invalidate()
        }
    // Written by onMeasure in scrollable mode and read only by onDraw.
    private var contentFitsView = false
    // Step between neighbouring values in dp, used when scrollable and the content does not fit.
    var interval = 42
        set(value) {
            field = value
            invalidate()
        }
    var drawHorizontalLine = true
        set(value) {
            field = value
            invalidate()
        }

    var values: List<Float?> = listOf()
        set(value) {
            field = value
            // The scrollable width depends on the number of values.
            requestLayout()
            invalidate()
        }
    // The value -1 highlights nothing, since getOrNull returns null for any index outside values.
    var highlightValPosition = -1
        set(value) {
            field = value
            invalidate()
        }
    var drawGuidesForNulls = false
        set(value) {
            field = value
            invalidate()
        }

    //baseline
    private val baselinePath = Path()
    private val baselinePaint =
            Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = context.dpToPx(2).toFloat()
                color = ContextCompat.getColor(context, R.color.lightgrey)
            }

    //horizontal line
    private val horizontalLinePath = Path()
    private val horizontalLinePaint =
            Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = context.dpToPx(1).toFloat()
                color = ContextCompat.getColor(context, R.color.superlighgrey)
            }

    //guides
    private val guidesPath = Path()
    private val guidesPaint =
            Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = context.dpToPx(1).toFloat()
                color = ContextCompat.getColor(context, R.color.lightgrey)
                // Dashes and gaps of 4 dp each.
                pathEffect = DashPathEffect(floatArrayOf(context.dpToPx(4).toFloat(), context.dpToPx(4).toFloat()), 0F)
            }

    //highlight
    private val highlightPath = Path()
    private val highlightPaint =
            Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = context.dpToPx(1).toFloat()
                color = ContextCompat.getColor(context, R.color.werdergreen)
                pathEffect = DashPathEffect(floatArrayOf(context.dpToPx(4).toFloat(), context.dpToPx(4).toFloat()), 0F)
            }


    //graph
    private val graphPath = Path()
    private val graphPaint =
            Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                // Width in raw pixels, not dp; a lone value is drawn as a dot of this width.
                strokeWidth = 10F
                color = ContextCompat.getColor(context, R.color.werdergreen)
            }

    override fun onDraw(canvas: Canvas) {
        val contentHeight = (height - (paddingTop + paddingBottom)).toFloat()
        var contentWidth = (width - (paddingLeft + paddingRight)).toFloat()

        val left = paddingLeft.toFloat()
        val right = left + contentWidth
        val top = paddingTop.toFloat()
        val bottom = top + contentHeight

        // From here on contentWidth is the horizontal step between values: 5 values over 400 px
        // give 400 / 4 = 100 px, placing them at 0, 100, ..., 400.
        if (values.isNotEmpty()) {
            //use the fixed interval if scrollable and the content doesn't fit the view
            contentWidth = if (scrollable && !contentFitsView) {
                context.dpToPx(interval).toFloat()
            } else {
                // A single value gets the whole width as its step, so it is drawn at position 0.
                contentWidth / (values.size - 1).coerceAtLeast(1).toFloat()
            }
        }


        // Pixels per value unit: 300 px of height over the range 0..6 gives 50 px per unit.
        val yScalar = contentHeight / abs(maxValue - minValue)

        //baseline
        baselinePath.reset()
        baselinePath.moveTo(left, bottom)
        baselinePath.lineTo(right, bottom)
        canvas.drawPath(baselinePath, baselinePaint)

        //horizontal line
        if (drawHorizontalLine) {
            horizontalLinePath.reset()
            val y = contentHeight / 2 + top
            horizontalLinePath.moveTo(left, y)
            horizontalLinePath.lineTo(right, y)
            canvas.drawPath(horizontalLinePath, horizontalLinePaint)
        }

        //guides
        guidesPath.reset()
        // The last position gets no guide, nor does the highlighted one, which gets its own line
        // below.
        values.dropLast(1).forEachIndexed { pos, value ->
            if ((value != null || drawGuidesForNulls) && pos != highlightValPosition) {
                val x = pos * contentWidth + left

                guidesPath.moveTo(x, bottom)
                guidesPath.lineTo(x, top)
            }
        }
        canvas.drawPath(guidesPath, guidesPaint)

        //highlight
        highlightPath.reset()
        // Skipped when the highlighted entry is null or out of range.
        values.getOrNull(highlightValPosition)?.let {
            // A lone value in scrollable mode is marked at the right edge instead of at x = left.
            if (scrollable && values.size == 1) {
                highlightPath.moveTo(right, bottom)
                highlightPath.lineTo(right, top)
            } else {
                val x = highlightValPosition * contentWidth + left

                highlightPath.moveTo(x, bottom)
                highlightPath.lineTo(x, top)
            }
        }
        canvas.drawPath(highlightPath, highlightPaint)

        //graph line
        graphPath.reset()
        var pointCount = 0
        var ptx = -1f
        var pty = -1f
        // Null entries are skipped, and the path joins the neighbouring non-null points across
        // them.
        values.forEachIndexed { pos, value ->
            if (value != null) {
                //apply invertion
                val v1 = if (inverted) minValue.toFloat() else value
                // With minValue 0, maxValue 6 and 50 px per unit, value 2 sits 100 px above the
                // bottom; inverted with minValue 6 and maxValue 0, value 1 sits (6 - 1) * 50 = 250
                // px above it.
                val v2 = if (inverted) value else minValue.toFloat()

                ptx = pos * contentWidth + left
                pty = bottom - (v1 - v2) * yScalar

                if (pointCount != 0) {
                    graphPath.lineTo(ptx, pty)
                } else {
                    graphPath.moveTo(ptx, pty)
                }
                pointCount++
            }
        }
        if (pointCount != 0) {
            // A single point makes a path of zero length, so it is drawn as a dot instead.
            if (pointCount != 1) {
                canvas.drawPath(graphPath, graphPaint)
            } else {
                canvas.drawPoint(ptx, pty, graphPaint)
            }
        }
    }


    // In scrollable mode the width asks for one interval per gap between values, and the height
    // always comes from the spec size. Example: if dpToPx(42) is 84 px and there are 6 values, the
    // view wants 5 * 84 = 420 px plus padding; if the parent offers 500 px, the content fits and
    // the view takes all 500.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (scrollable) {
            //keep constant width unless contentFits
            val desiredWidth = context.dpToPx(interval) * (values.size - 1) + paddingLeft + paddingRight

            val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
            val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
            val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

            val width: Int
            when (widthMode) {
                View.MeasureSpec.EXACTLY -> width = widthSize
                View.MeasureSpec.AT_MOST -> width = Math.min(desiredWidth, widthSize)
                View.MeasureSpec.UNSPECIFIED -> width = desiredWidth
                else -> width = desiredWidth
            }

            // Each measure decides again whether the content fits, so onDraw follows the latest one.
            if (desiredWidth <= widthSize) {
                contentFitsView = true
                setMeasuredDimension(widthSize, heightSize)
            } else {
                contentFitsView = false
                setMeasuredDimension(width, heightSize)
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    // The gradient runs from werdergreen at the content bottom to a lighter colour at the top in
    // absolute coordinates, so it is rebuilt whenever the size changes.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val top = paddingTop.toFloat()
        val bot = (height - paddingBottom).toFloat()
        val bottomColor = ContextCompat.getColor(context, R.color.werdergreen)
        val topColor = ContextCompat.getColor(context, R.color.playerrating_graph_light)

        graphPaint.shader = LinearGradient(0f, bot, 0f, top, bottomColor, topColor, Shader.TileMode.MIRROR)
    }
}
