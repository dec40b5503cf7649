/*
 * Shows news details either as one fragment in a container or as a pager over a growing list of
 * news ids, fixed by singleNewsMode. The init block installs the adapter and gives the two views
 * opposite visibility flags, and each public method throws in the wrong mode. In list mode,
 * showNewsList appends ids and arms a load-more callback that the adapter fires once near the end
 * of the list.
 */
package de.ralnelin.meinwerder.ui.newscenter.details

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout

import de.ralnelin.meinwerder.ViewIds
import app.common.util.setGoneOrVisible

class NewsDetailsPresenter(
    private val view: View,
    private val fragmentManager: FragmentManager,
    private val singleNewsMode: Boolean
) {

  private val newsIds = mutableListOf<String>()
  private var onLoadMore: () -> Unit = { }

  private val pagerAdapter = object : FragmentStatePagerAdapter(fragmentManager) {
    override fun getItem(position: Int): Fragment {
      // trigger preloading before reaching the end of the news list
      val reloadIndex = newsIds.size - 3
      if (position >= reloadIndex) {
        onLoadMore()
        // Disarms the callback so each showNewsList call leads to at most one load-more request.
        onLoadMore = { }
      }
      return NewsDetailsFragment.newInstance(newsIds[position])
    }

    override fun getCount(): Int = newsIds.size

    override fun getItemPosition(`object`: Any): Int {
      // Keeps existing pages at their news id's index after notifyDataSetChanged; any other object
      // returns POSITION_NONE.
      return if (`object` is NewsDetailsFragment) newsIds.indexOf(`object`.argNewsId) else POSITION_NONE
    }
  }

  init {
    view.findViewById<ViewPager>(ViewIds.uiNewsDetailsViewPager).adapter = pagerAdapter
    view.findViewById<FrameLayout>(ViewIds.uiNewsDetailsSingleNewsContainer).setGoneOrVisible(!singleNewsMode)
    view.findViewById<ViewPager>(ViewIds.uiNewsDetailsViewPager).setGoneOrVisible(singleNewsMode)
  }

  /**
   * Shows a NewsDetailsFragment in the container view, unless the container already holds a fragment
   */
  fun showSingleNews(newsId: String) {
    if (!singleNewsMode) {
      throw IllegalStateException("Presenter in list news mode! Cannot handle single news")
    }

    with(view.findViewById<FrameLayout>(ViewIds.uiNewsDetailsSingleNewsContainer)) {
      // Skips when the container already holds a fragment, so repeated calls do not stack
      // fragments.
      if (fragmentManager.findFragmentById(id) == null) {
        val fragment = NewsDetailsFragment.newInstance(newsId)
        fragmentManager
            .beginTransaction()
            .add(id, fragment, null)
            .commit()
      }
    }
  }

  /**
   * Show a list of news in a viewpager.
   * if initialNewsId is not passed, the first news of the newsIdList is used.
   */
  fun showNewsList(newsIdList: List<String>, initialNewsId: String? = null, onLoadMore: () -> Unit) {
    if (singleNewsMode) {
      throw IllegalStateException("Presenter in single news mode! Cannot handle list")
    }

    // Ids are appended rather than replaced, and duplicates are kept.
    newsIds.addAll(newsIdList)
    this.onLoadMore = onLoadMore
    pagerAdapter.notifyDataSetChanged()

    // indexOf finds the first match; -1 (null or unknown id) leaves the current page unchanged.
    val initialItem = if (initialNewsId != null) newsIds.indexOf(initialNewsId) else -1

    if (initialItem >= 0) {
      view.findViewById<ViewPager>(ViewIds.uiNewsDetailsViewPager).currentItem = initialItem
    }
  }
}
