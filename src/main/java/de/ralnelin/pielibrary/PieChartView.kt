/*
 * Draws a two-slice pie in the largest square centred in the view. Both slices are measured from
 * twelve o'clock, and the second begins where the first ends. The same animation fraction scales
 * both sweeps, so they grow together. Values are fractions of a full turn and are used as given.
 */
package de.ralnelin.pielibrary

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import de.ralnelin.meinwerder.ui.views.AnimatedView
import de.weserkurier.meinwerder.R

/**
 * A pie of two slices given as fractions (0 to 1) of the whole; the slices sweep in from zero the
 * first time showAnimate(true) is called.
 */
class PieChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr), AnimatedView {

    private var percentage1 = 0f
    private var percentage2 = 0f
    private var shown = 0f
    private var animated = false
    /**
     * Reused by every onDraw instead of being allocated on each frame.
     */
    private val oval = RectF()
    private val paint1 = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.emerald) }
    private val paint2 = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.lightgrey) }

    fun setPercentage1(value: Float) {
        percentage1 = value
        invalidate()
    }

    fun setPercentage2(value: Float) {
        percentage2 = value
        invalidate()
    }

    override fun showAnimate(animate: Boolean) {
        // Only the first call with true starts the animation. Calls with false, and every call
        // after that first one, return at once.
        if (!animate || animated) return
        animated = true
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { shown = it.animatedValue as Float; invalidate() }
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        val size = minOf(width, height).toFloat()
        // In a 300 x 200 view, size is 200 and the oval spans x 50 to 250 and y 0 to 200.
        oval.set((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2)
        // -90 degrees is the top. With percentage1 at 0.25 and the animation finished, the first
        // slice sweeps 90 degrees and the second starts at 0 degrees.
        canvas.drawArc(oval, -90f, 360f * percentage1 * shown, true, paint1)
        canvas.drawArc(oval, -90f + 360f * percentage1 * shown, 360f * percentage2 * shown, true, paint2)
    }
}
