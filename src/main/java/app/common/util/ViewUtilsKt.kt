/*
 * Extension helpers for Android views. They list children, read and set visibility on views that
 * may be null, adjust list item margins, and convert between px, sp and dp.
 */
package app.common.util

import android.content.Context
import android.content.res.Resources
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

fun RecyclerView.LayoutManager.children(): List<View> =
        (0 until childCount).map { getChildAt(it)!! }

val View.visible: Boolean get() = visibility == android.view.View.VISIBLE

val View.gone: Boolean get() = visibility == android.view.View.GONE

fun ViewGroup.children() = (0 until childCount).map { getChildAt(it) }

fun Resources.getStatusBarHeight(): Int {
    // Looks up the framework dimen by name at runtime and returns 0 when it is absent.
    val resourceId = getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        getDimensionPixelSize(resourceId)
    } else 0
}

/**
 * A null text hides the view. Any other text shows the view and sets the text. A null receiver
 * does nothing.
 */
fun TextView?.setTextOrGone(text: String?) = apply {
    setGoneOrVisible(text == null)
    text?.let { this?.text = it }
}

/**
 * scaledDensity includes the user's font scale. For example, 30px at scaledDensity 3 gives 10sp.
 */
fun Context.pxToSp(px: Float) = px / resources.displayMetrics.scaledDensity

fun View?.setGoneOrVisible(condition: Boolean) = this?.apply { visibility = if (condition) View.GONE else View.VISIBLE }

fun View?.setGone() = this?.apply { visibility = View.GONE }

fun View?.setVisible() = this?.apply { visibility = View.VISIBLE }

fun View?.setInvisibleOrVisible(condition: Boolean) = this?.apply { visibility = if (condition) View.INVISIBLE else View.VISIBLE }

fun View?.setInvisible() = this?.apply { visibility = View.INVISIBLE }
/**
 * The result is truncated toward zero: at density 1.5, 3dp gives 4.5, which becomes 4.
 */
fun Context.dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)
                .toInt()

/**
 * Throws ClassCastException if layoutParams is not a MarginLayoutParams.
 */
fun View.modifyListItemLeftMargin(toggle: Boolean) {
    (layoutParams as ViewGroup.MarginLayoutParams).apply {
        // When toggled, copies the right margin onto the left. Otherwise sets the left margin to
        // zero.
        leftMargin = if (toggle) rightMargin else 0
    }
}

fun View.modifyListItemTopMargin(toggle: Boolean) {
    (layoutParams as ViewGroup.MarginLayoutParams)
            .apply {
                topMargin = if (toggle) bottomMargin else 0
            }
}
