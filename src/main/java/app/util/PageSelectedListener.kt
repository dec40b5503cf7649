package app.util

import android.support.v4.view.ViewPager

/** A ViewPager listener that only reports the selected page. */
class PageSelectedListener(private val onSelected: (Int) -> Unit) : ViewPager.SimpleOnPageChangeListener() {

    /**
     * Scrolling and scroll state are ignored; only the position is passed on.
     */
    override fun onPageSelected(position: Int) = onSelected(position)
}
