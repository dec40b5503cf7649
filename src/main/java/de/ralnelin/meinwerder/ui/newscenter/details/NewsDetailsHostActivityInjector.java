/*
 * Static helpers give a NewsDetailsHostActivity its repository and StatusBarToolbarHelper. Each is
 * written into its own field, so either may come first.
 */
package de.ralnelin.meinwerder.ui.newscenter.details;

import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository;
import de.ralnelin.meinwerder.ui.common.StatusBarToolbarHelper;

public abstract class NewsDetailsHostActivityInjector implements dagger.MembersInjector<NewsDetailsHostActivity> {
  public static void injectNewsCenterRepository(NewsDetailsHostActivity instance,
      NewsCenterRepository newsCenterRepository) {
    instance.newsCenterManager = newsCenterRepository;
  }

  /**
   * The helper lands in the field translucentStatusBar.
   */
  public static void injectStatusBarToolbarHelper(NewsDetailsHostActivity instance,
      StatusBarToolbarHelper activityNavigator) {
    instance.translucentStatusBar = activityNavigator;
  }
}
