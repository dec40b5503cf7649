package de.ralnelin.meinwerder.ui.newscenter.details;

import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository;
import de.ralnelin.meinwerder.ui.common.StatusBarToolbarHelper;

/**
 * Sets the host activity's repository field and its toolbar helper field.
 */
public final class NewsDetailsHostActivityInjector implements dagger.MembersInjector<NewsDetailsHostActivity> {
  public static void injectNewsCenterRepository(NewsDetailsHostActivity instance,
      NewsCenterRepository newsCenterRepository) {
    instance.newsCenterRepository = newsCenterRepository;
  }

  public static void injectActivityNavigator(NewsDetailsHostActivity instance,
      StatusBarToolbarHelper activityNavigator) {
    // The parameter activityNavigator is a StatusBarToolbarHelper and is stored in toolbarHelper.
    instance.toolbarHelper = activityNavigator;
  }
}
