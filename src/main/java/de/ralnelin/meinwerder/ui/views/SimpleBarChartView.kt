/*
 * Draws two stacked horizontal bars, each scaled against the larger of the two values and grown by
 * a 0-to-1 animation that runs once. The setters store raw values and redraw. Nothing is drawn
 * until showAnimate(true) has run, because shown starts at 0.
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
 * Two horizontal bars, one above the other, each as long as its share of the larger value; they
 * grow from zero the first time showAnimate(true) is called.
 */
class SimpleBarChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr), AnimatedView {

    private var bar1 = 0
    private var bar2 = 0
    private var shown = 0f
    private var animated = false
    private val paint1 = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.emerald) }
    private val paint2 = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.lightgrey) }

    fun setBar1Value(value: Int) {
        bar1 = value
        invalidate()
    }

    fun setBar2Value(value: Int) {
        bar2 = value
        invalidate()
    }

    override fun showAnimate(animate: Boolean) {
        if (!animate || animated) return
        animated = true
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { shown = it.animatedValue as Float; invalidate() }
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        // The 1 in maxOf keeps the divisor above zero when both values are 0.
        val max = maxOf(bar1, bar2, 1).toFloat()
        val half = height / 2f
        // With height 100, width 300, values 30 and 60, fully shown: the top bar is 150 px long
        // and runs from y 0 to 40. The bottom bar is 300 px long and runs from y 50 to 90, which
        // leaves a gap of a fifth of a half-height under each bar.
        canvas.drawRect(0f, 0f, width * shown * bar1 / max, half * 0.8f, paint1)
        canvas.drawRect(0f, half, width * shown * bar2 / max, half * 1.8f, paint2)
    }
}
