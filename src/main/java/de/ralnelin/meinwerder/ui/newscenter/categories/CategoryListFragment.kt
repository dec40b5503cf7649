/*
 * Creates a CategoryGrid on the view, whose click callback starts CategoryNewsListActivity with
 * the clicked category. It then loads the categories at once and submits them to the grid. The
 * load and its retry snackbar are tied to the view, since onDestroyView disposes both. The screen
 * is tracked for analytics when the options menu is built.
 */
package de.ralnelin.meinwerder.ui.newscenter.categories

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_category_list.*
import app.common.util.ioMain
import app.common.util.logw

/**
 * The categories tab of the news screen: a grid of the news categories; a click opens the category's news.
 */
class CategoryListFragment : BaseFragment2(R.layout.fragment_category_list) {

    @Inject lateinit var newsCenterRepository: NewsCenterRepository

    private lateinit var grid: CategoryGrid
    private var loadDisposable = Disposables.empty()
    private var retryDisposable = Disposables.empty()

    override fun inject(component: UiInjector) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The clicked category goes into the intent through CategoryNewsListActivity.createIntent.
        grid = CategoryGrid(view) { startActivity(CategoryNewsListActivity.createIntent(context!!, it)) }
        loadCategories()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        analytics.trackScreen(AnalyticsTracker.Screen.NEWS_CATEGORY_LIST)
    }

    private fun loadCategories() {
        // There is no pull-to-refresh here, so the spinner always shows when a load starts.
        uiLoadingLayout.setLoadingVisible(true)
        // Disposing first keeps one load running when the retry calls loadCategories again.
        loadDisposable.dispose()
        loadDisposable = newsCenterRepository.getCategories()
                .ioMain()
                .subscribe({
                    uiLoadingLayout.setLoadingVisible(false)
                    grid.submitCategories(it)
                }, {
                    logw("Error loading news categories!", it)
                    uiLoadingLayout.setLoadingVisible(false)
                    retryDisposable.dispose()
                    // The previous snackbar subscription is disposed before a new retry replaces
                    // it.
                    retryDisposable = uiLoadingLayout.showErrorSnackbar { loadCategories() }
                })
    }

    override fun onDestroyView() {
        // Results after the view is gone would touch views that no longer exist, so both
        // subscriptions end here.
        loadDisposable.dispose()
        retryDisposable.dispose()
        super.onDestroyView()
    }
}
