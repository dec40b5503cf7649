/*
 * Static helpers set three separate fields on a CategoryNewsListActivity, so they can run in any
 * order.
 */
package de.ralnelin.meinwerder.ui.newscenter.categories;

import de.ralnelin.meinwerder.analytics.AnalyticsTracker;
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository;
import de.ralnelin.meinwerder.modules.newscenter.NewsNavigator;

public abstract class CategoryNewsListActivityInjector implements dagger.MembersInjector<CategoryNewsListActivity> {
  /**
   * The NewsNavigator is stored in the newsCategoryFilter field.
   */
  public static void injectNewsNavigator(CategoryNewsListActivity instance,
      NewsNavigator newsCategoryFilter) {
    instance.newsCategoryFilter = newsCategoryFilter;
  }

  public static void injectNewsCenterRepository(CategoryNewsListActivity instance,
      NewsCenterRepository newsCenterRepository) {
    instance.newsCenterRepository = newsCenterRepository;
  }

  /**
   * The AnalyticsTracker goes into the field named newsDataSource, not into one named after its
   * type.
   */
  public static void injectAnalyticsTracker(CategoryNewsListActivity instance,
      AnalyticsTracker newsDataSource) {
    instance.newsDataSource = newsDataSource;
  }
}
