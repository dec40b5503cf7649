/*
 * Robolectric tests of how StatsGraphView measures its width and where it draws rating points. The
 * graph has 21 px of padding on each side and an exact height of 120 px. drawnPoints lays the
 * graph out at its measured size and draws it into a Canvas that records the x of every drawPoint
 * call, so each test must measure first.
 */
package de.ralnelin.meinwerder.ui.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View.MeasureSpec
import app.common.util.dpToPx
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StatsGraphViewTest {

    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * The 21 px side padding is where the first point lands and is counted twice in the scrollable
     * width.
     */
    private val graph = StatsGraphView(ctx).apply { setPadding(21, 0, 21, 0) }
    private val height = MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY)

    /** The x of each point the graph draws on its own, as it does for a single rating. */
    private fun drawnPoints() = mutableListOf<Float>().also { points ->
        graph.layout(0, 0, graph.measuredWidth, graph.measuredHeight)
        // The bitmap only gives the canvas a surface; only the drawPoint calls are recorded.
        graph.draw(object : Canvas(Bitmap.createBitmap(1000, 120, Bitmap.Config.ARGB_8888)) {
            override fun drawPoint(x: Float, y: Float, paint: Paint) {
                points += x
            }
        })
    }

    @Test
    fun aLoneRatingIsDrawnAtTheStart() {
        graph.values = listOf(3f)
        graph.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), height)
        // One value at 300 px wide: the point sits at the left padding, x = 21.
        assertEquals(listOf(21f), drawnPoints())
    }

    @Test
    fun aScrollableGraphIsMeasuredForItsCurrentRatings() {
        graph.scrollable = true
        val scroller = MeasureSpec.makeMeasureSpec(300, MeasureSpec.UNSPECIFIED)
        graph.values = listOf(2f, 3f)
        graph.measure(scroller, height)
        graph.layout(0, 0, graph.measuredWidth, graph.measuredHeight)
        // Two ratings fit in 300 px, so the width stays at the size from the spec, even though it
        // is UNSPECIFIED.
        assertEquals(300, graph.measuredWidth)
        // more ratings than fit: the graph grows by the interval per rating
        graph.values = List(19) { null } + 4f
        graph.measure(scroller, height)
        // Twenty values give 19 intervals of 42 dp, plus 21 + 21 px of padding.
        assertEquals(ctx.dpToPx(42) * 19 + 42, graph.measuredWidth)
    }

    @Test
    fun aScrollableGraphMeasuredBeforeItsRatingsSpacesThemByTheInterval() {
        graph.scrollable = true
        val bounded = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST)
        graph.measure(bounded, height)
        graph.values = List(19) { null } + 4f
        graph.measure(bounded, height)
        // The graph is measured once with no ratings, then again after they are set. Only the
        // non-null 20th value is drawn, at 19 intervals plus the 21 px left padding.
        assertEquals(listOf(ctx.dpToPx(42) * 19 + 21f), drawnPoints())
    }
}
