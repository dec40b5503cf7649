/*
 * Draws a bar whose length is progress percent of the view width, scaled by an animation fraction.
 * setProgressValue clamps and stores the value, showAnimate runs a 0-to-1 animation once, and
 * onDraw multiplies the two. Until showAnimate(true) runs, shown stays 0 and only the track is
 * drawn.
 */
package de.ralnelin.meinwerder.ui.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import de.weserkurier.meinwerder.R

/**
 * A progress bar of a percentage (0 to 100) over a grey track; the bar fills from zero the first
 * time showAnimate(true) is called.
 */
class ProgressChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr), AnimatedView {

    private var progress = 0
    private var shown = 0f
    private var animated = false
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.lightgrey) }
    private val bar = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.emerald) }

    fun setProgressValue(value: Int) {
        // Out-of-range input is clamped: 150 becomes 100 and -5 becomes 0.
        progress = value.coerceIn(0, 100)
        invalidate()
    }

    override fun showAnimate(animate: Boolean) {
        // The animated flag turns every later call into a no-op, so the bar never restarts from
        // zero.
        if (!animate || animated) return
        animated = true
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { shown = it.animatedValue as Float; invalidate() }
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), track)
        // With width 200, progress 40 and the animation halfway (shown 0.5), the bar ends at 200 *
        // 0.5 * 40 / 100 = 40 px.
        canvas.drawRect(0f, 0f, width * shown * progress / 100f, height.toFloat(), bar)
    }
}
