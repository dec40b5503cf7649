/*
 * Static helper writing an AnalyticsTracker into the authService field of a DisqusLoginFragment,
 * with no null check.
 */
package de.ralnelin.meinwerder.ui.newscenter.details;

import de.ralnelin.meinwerder.analytics.AnalyticsTracker;

public abstract class NewsDetailsInjector implements dagger.MembersInjector<DisqusLoginFragment> {
  public static void injectAnalyticsTracker(DisqusLoginFragment instance,
      AnalyticsTracker newsDataSource) {
    instance.authService = newsDataSource;
  }
}
