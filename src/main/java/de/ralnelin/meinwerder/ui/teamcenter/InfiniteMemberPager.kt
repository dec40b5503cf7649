package de.ralnelin.meinwerder.ui.teamcenter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * Special [ViewPager] meant to work only with [InfiniteMemberPagerAdapter]. Adjust pager position if you scroll using *fake*
 * page number so end and beginning contains close values. This way user scrolling should never be blocked.
 */
class InfiniteMemberPager : ViewPager {

    private lateinit var infiniteAdapter: InfiniteMemberPagerAdapter

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    /**
     * Maps a fake pager position to an index in the backing list. For example, with 7 members,
     * fake position 497 gives 497 % 7 = 0.
     */
    private fun toRealPosition(position: Int): Int {
        val fakeCount = adapter as InfiniteMemberPagerAdapter
        val realCount = fakeCount.itemCount

        return position % realCount
    }

    /**
     * Provide real position and this Pager transform it to *fake* position since his adapter has *fake* count
     *
     * @param item         real item position
     * @param smoothScroll indicates if change should be animated
     */
    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        val adapter = adapter ?: throw IllegalStateException("adapte is null!")

        val totalCount = adapter.count
        // An empty adapter reports count 0, so the item is passed through unchanged instead of
        // being used in a modulo.
        if (totalCount != 0) {
            // Starts from fakeOffset, the middle of the fake range, so the user has room to scroll
            // in both directions.
            var itemPosition = infiniteAdapter.fakeOffset
            itemPosition += item % adapter.count
            super.setCurrentItem(itemPosition, smoothScroll)
        } else {
            super.setCurrentItem(item, smoothScroll)
        }
    }

    /**
     * Return real position in the backing data which responds to current *fake* position set by Pager
     */

    override fun getCurrentItem(): Int {
        val adapter = adapter ?: throw IllegalStateException("adapte is null!")

        val position = super.getCurrentItem()
        val totalCount = adapter.count

        // With count 0 the raw position is returned, which avoids a modulo by zero in
        // toRealPosition.
        return if (totalCount != 0) toRealPosition(position) else position
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        // The cast in toRealPosition and the infiniteAdapter field both rely on this check.
        if (adapter !is InfiniteMemberPagerAdapter) {
            throw IllegalArgumentException("This ViewPager works only with InfinitePagerAdapter!")
        }

        super.setAdapter(adapter)
        // This must be assigned before setCurrentItem(0), because setCurrentItem reads
        // infiniteAdapter.fakeOffset.
        this.infiniteAdapter = adapter
        if (adapter.count > 0) {
            setCurrentItem(0)
        }
    }


    /**
     * Jumps to the given real position without animation.
     *
     * @param item real item position to jump to
     */
    override fun setCurrentItem(item: Int) {
        setCurrentItem(item, false)
    }
}
