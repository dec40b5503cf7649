/*
 * Slides a bottom view down by its own height once the user has scrolled down far enough, and
 * slides it back when scrolling turns upward. onScrolled keeps a running downward distance and a
 * hidden flag, then calls slideTo, which reuses one animator so each new slide cancels the running
 * one.
 */
package de.ralnelin.meinwerder.ui.common.layout_behaviour

import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPropertyAnimatorCompat
import android.view.View
import app.common.util.dpToPx

/**
 * Makes the bottom view scroll out of view and back in
 */
class BottomViewScrollBehaviour(private val bottomView: View) {
    private var scrollDistance = 0
    private val hideThreshold = bottomView.context.dpToPx(32)
    private var hidden: Boolean = false
    private var animator: ViewPropertyAnimatorCompat? = null

    companion object {
        private val animatorListener = FastOutSlowInInterpolator()
    }

    fun onScrolled(parent: View, dx: Int, dy: Int, oldDx: Int, oldDy: Int) {
        // Any step that is not downward, including zero, resets the running distance. With 32dp at
        // density 2 (64px), downward steps of 30 and 40 px sum to 70 and hide the view.
        val diff = dy - oldDy
        val scrollingDown = diff > 0
        if (scrollingDown) {
            scrollDistance += diff
        } else {
            scrollDistance = 0
        }

        val endOfList = !parent.canScrollVertically(1)
        val shouldShow = !scrollingDown
                && hidden
                && !endOfList
        // && binds tighter than ||, so at the end of the list the hide branch runs whatever the
        // direction or hidden flag; shouldShow excludes the end of the list, so the two can't both
        // be true.
        val shouldHide = scrollingDown
                && !hidden
                && scrollDistance >= hideThreshold
                || endOfList
        when {
            shouldShow -> {
                hidden = false
                slideTo(0)
            }
            shouldHide -> {
                hidden = true
                slideTo(bottomView.height)
            }
        }
    }

    private fun slideTo(y: Int) {
        startAnimation(bottomView)
        with(animator!!) {
            translationY(y.toFloat())
            start()
        }
    }

    /**
     * One animator is created lazily and reused; later calls only cancel it before the new
     * target is set in slideTo.
     */
    private fun startAnimation(view: View) {
        val animation = animator
        if (animation == null) {
            val newAnimator = ViewCompat.animate(view)
            newAnimator.setDuration(100L)
            newAnimator.setInterpolator(animatorListener)
            animator = newAnimator
        } else {
            animation.cancel()
        }
    }
}
