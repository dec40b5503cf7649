package de.ralnelin.meinwerder.ui.common

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Leaves space px above the first row of a grid of spanCount columns, e.g. for a header laid over the list.
 */
class FirstRowSpaceDecoration(private val space: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Positions 0 to spanCount-1 form the first row, e.g. 0 and 1 for two columns. NO_POSITION
        // (-1) gets 0. Every item is written, so a recycled view loses stale space.
        outRect.top = if (position in 0 until spanCount) space else 0
    }
}
