package de.ralnelin.meinwerder.ui.teamcenter.playerprofile

import android.support.v7.widget.RecyclerView

/**
 * Tells its listener whether the toolbar shadow is to be hidden: while the list shows its top (or is empty)
 * hide is true, once it is scrolled away from the top false. Each change is told once.
 */
class GameTimer(private val adapter: RecyclerView.Adapter<*>) {

    private var listener: ((Boolean) -> Unit)? = null
    /**
     * Null until the first scroll, so the first update always reaches the listener, whichever
     * value it carries.
     */
    private var hidden: Boolean? = null

    val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // canScrollVertically(-1) is false at the top. Nothing is reported before the list's
            // first onScrolled call.
            update(adapter.itemCount == 0 || !recyclerView.canScrollVertically(-1))
        }
    }

    fun setListener(listener: (hide: Boolean) -> Unit) {
        this.listener = listener
    }

    private fun update(hide: Boolean) {
        // Repeated scroll events with an unchanged state are swallowed here.
        if (hide == hidden) return
        hidden = hide
        listener?.invoke(hide)
    }
}
