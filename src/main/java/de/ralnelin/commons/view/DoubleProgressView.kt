/*
 * Draws a rounded background bar with two colored bars that meet at its center, one reaching left
 * and one reaching right by a percentage. Colors, corner radius and the starting percentages come
 * from styled attributes. Each bar is a cached Path that is rebuilt when its progress changes or
 * the view is resized. onDraw only paints the three cached paths.
 */
package de.ralnelin.commons.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import de.ralnelin.meinwerder.Styleables

/**
 * Progress bar with two progress values, drawn on the canvas. The left bar grows from the center to the left,
 * the right bar from the center to the right.
 */
class DoubleProgressView @JvmOverloads constructor(context: Context,
														attrs: AttributeSet? = null,
														defStyleAttr: Int = 0) :
		View(context, attrs, defStyleAttr) {

	//region Fields

	private val backgroundPaint: Paint
	private val leftPaint: Paint
	private val rightPaint: Paint

	/**
	 * Copied in onSizeChanged. The path builders read these, so paths built earlier, such as from
	 * the init block, have zero size.
	 */
	private var width = 0
	private var height = 0

	private val leftPath = Path()
	private val rightPath = Path()
	private val backgroundPath = Path()

	private val cornerRadius: Float

	/**
	 * Percent from 0, which collapses the bar at the center, to 100, which reaches the left edge.
	 * Setting it rebuilds the path and redraws at once.
	 */
	var leftProgress = 0f
		set(value) {
			field = value
			createLeftPath()
		}
	/**
	 * Same percent scale as leftProgress, measured toward the right edge.
	 */
	var rightProgress = 0f
		set(value) {
			field = value
			createRightPath()
		}

	//endregion
	//region Initialization

	init {
		// attribute indices of the DoubleProgressView styleable
		val typedArray = context.obtainStyledAttributes(attrs, Styleables.DoubleProgressView, defStyleAttr, 0)
		val startColor = typedArray.getColor(0, Color.parseColor("#BEDFD3"))
		val leftColor = typedArray.getColor(1, Color.parseColor("#4ba68a"))
		val rightColor = typedArray.getColor(2, Color.parseColor("#808E8B"))
		// The default of 16 is in pixels. It rounds the background and the outer corners of each
		// bar.
		cornerRadius = typedArray.getDimensionPixelSize(3, 16).toFloat()
		leftProgress = typedArray.getFloat(4, 50f)
		rightProgress = typedArray.getFloat(5, 50f)
		typedArray.recycle()
		backgroundPaint = Paint().apply {
			flags = Paint.ANTI_ALIAS_FLAG
			style = Paint.Style.FILL_AND_STROKE
			color = startColor
		}
		leftPaint = Paint().apply {
			flags = Paint.ANTI_ALIAS_FLAG
			style = Paint.Style.FILL_AND_STROKE
			color = leftColor
		}
		rightPaint = Paint().apply {
			flags = Paint.ANTI_ALIAS_FLAG
			style = Paint.Style.FILL_AND_STROKE
			color = rightColor
		}
	}

	//endregion
	//region Drawing

	private fun createBackgroundPath(): Path {
		backgroundPath.reset()
		backgroundPath.addRoundRect(
				RectF(0f, 0f, width.toFloat(), height.toFloat()),
				floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
						cornerRadius, cornerRadius),
				Path.Direction.CW)
		invalidate()
		return backgroundPath
	}

	private fun createLeftPath(): Path {
		leftPath.reset()

		// width / 2 is integer division. Example: width 400 and progress 50 give 50 * 200 / 100 =
		// 100, so the bar spans 100 to 199.
		val left = (100f - leftProgress) * (width / 2) / 100f

		leftPath.addRoundRect(
				RectF(left, 0f, width / 2 - 1f, height.toFloat()),
				floatArrayOf(cornerRadius, cornerRadius, 0f, 0f, 0f, 0f, cornerRadius, cornerRadius),
				Path.Direction.CW)
		invalidate()
		return leftPath
	}

	private fun createRightPath(): Path {
		rightPath.reset()

		// Example: width 400 and progress 50 give 400 * 150 / 200 = 300, so the bar spans 201 to
		// 300.
		val right = width * (100f + rightProgress) / 200f

		rightPath.addRoundRect(
				RectF(width / 2 + 1f, 0f, right, height.toFloat()),
				floatArrayOf(0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f),
				Path.Direction.CW)
		invalidate()
		return rightPath
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		// The background is painted first so both bars cover it.
		canvas.drawPath(backgroundPath, backgroundPaint)
		canvas.drawPath(leftPath, leftPaint)
		canvas.drawPath(rightPath, rightPaint)
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		// Stored before rebuilding because every builder reads these fields.
		width = w
		height = h
		super.onSizeChanged(w, h, oldw, oldh)
		createBackgroundPath()
		createLeftPath()
		createRightPath()
	}

	//endregion
}
