/*
 * Sets up a four-page pager and its tab layout once the view exists. It then hands the last tab's
 * view to the injected StartTutorial and listens on the injected RxBus for NewsFragmentPosition
 * events that switch the page. The bus subscription lives from onViewCreated to onDestroyView.
 */
package de.ralnelin.meinwerder.ui.news

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.View
import app.util.RxBus
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository
import de.ralnelin.meinwerder.ui.StartTutorial
import de.ralnelin.meinwerder.ui.common.newsstream.NewsStreamFragment
import de.ralnelin.meinwerder.ui.news.detail.NewsDetailFragment
import de.ralnelin.meinwerder.ui.newscenter.categories.CategoryListFragment
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_news.*

/**
 * The news screen of the drawer: the tabs My News, Categories, Social and Bookmarks. The tutorial gets the
 * bookmarks tab to highlight and moves the pager to the first or last tab through the bus.
 */
class NewsFragment : BaseFragment2(R.layout.fragment_news) {

    // START moves the pager to page 0 and END to the last page.
    enum class NewsFragmentPosition {
        START, END
    }

    @Inject lateinit var newsCenterRepository: NewsCenterRepository
    @Inject lateinit var navigator: StartTutorial
    @Inject lateinit var rxBus: RxBus

    // Starts empty so onViewCreated can dispose it before subscribing.
    private var positionDisposable = Disposables.empty()

    override fun inject(component: UiInjector) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity!!.title = getString(R.string.newscenter_title)

        val titles = listOf(R.string.newscenter_my_news, R.string.newscenter_categories, R.string.newscenter_social, R.string.newscenter_bookmarks)
        uiNewsCenterPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            // Positions 0 to 2 are fixed, and any other position, here 3, gets the bookmarks
            // stream, so this order must match titles.
            override fun getItem(position: Int): Fragment = when (position) {
                0 -> NewsStreamFragment.newInstance(NewsStreamFragment.Type.MY_NEWS)
                1 -> CategoryListFragment()
                2 -> NewsDetailFragment()
                else -> NewsStreamFragment.newInstance(NewsStreamFragment.Type.BOOKMARKS)
            }

            override fun getCount() = titles.size

            override fun getPageTitle(position: Int): CharSequence = getString(titles[position])
        }
        // With titles.size - 1, here 3, all four pages stay alive once created instead of being
        // rebuilt on tab switches.
        uiNewsCenterPager.offscreenPageLimit = titles.size - 1
        uiNewsCenterTabLayout.setupWithViewPager(uiNewsCenterPager)
        // Index 3 is the bookmarks tab. If getTabView returns null, the tutorial is not told.
        uiNewsCenterTabLayout.getTabView(titles.size - 1)?.let { navigator.onTabViewReady(it) }

        positionDisposable.dispose()
        positionDisposable = rxBus.subscribe(NewsFragmentPosition::class) {
            // The safe call skips the switch once the pager is gone. END picks titles.size - 1,
            // the bookmarks page.
            uiNewsCenterPager?.currentItem = if (it == NewsFragmentPosition.START) 0 else titles.size - 1
        }
    }

    override fun onDestroyView() {
        positionDisposable.dispose()
        super.onDestroyView()
    }
}
