package de.ralnelin.meinwerder.ui.teamcenter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Provide basis for making [ViewPager] an infinite value scroller. It could be used with [InfiniteMemberPager]
 * giving user possibility to get in indefinite loop while still having a fixed data source.
 */

internal class InfiniteMemberPagerAdapter(fm: FragmentManager, private val items: List<MemberItems.Item>, private val produceItem: (MemberItems.Item) -> Fragment) : FragmentPagerAdapter(fm) {
    /**
     * This is computed once, on first read. With 7 items and count 1000: 500 - 500 % 7 = 497, a
     * multiple of 7, so fake position 497 maps to item 0. Reading it with an empty list divides by
     * zero.
     */
    val fakeOffset by lazy {
        val fakeCount = count
        fakeCount / 2 - fakeCount / 2 % itemCount
    }

    /**
     * Returns total the number of fake items. Value returned from here reflects how much time it takes to scroll to the end. Obviously if value is infinite
     * it would take infinite time.
     */
    override fun getCount(): Int {
        // An empty list reports 0 pages, so getItem and toRealPosition are never called with a
        // zero item count.
        return if (itemCount == 0) 0 else MAX_COUNT
    }

    override fun getItem(position: Int): Fragment {
        val realPosition = toRealPosition(position)
        return produceItem(items[realPosition])
    }

    /**
     * The list must be non-empty here, because the modulo by itemCount would otherwise divide by
     * zero.
     */
    fun toRealPosition(position: Int): Int {
        val realCount = itemCount
        return position % realCount
    }


    val itemCount: Int
        get() = items.size

    companion object {
        private val MAX_COUNT = 1000
    }
}
