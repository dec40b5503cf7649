/*
 * Static helper that stores an AnalyticsTracker in the presenter field of a WebViewDialogFragment,
 * exactly as passed.
 */
package de.ralnelin.meinwerder.ui.newscenter.details;

import de.ralnelin.meinwerder.analytics.AnalyticsTracker;

public abstract class NewsDetailsHeaderInjector implements dagger.MembersInjector<WebViewDialogFragment> {
  public static void injectAnalyticsTracker(WebViewDialogFragment instance,
      AnalyticsTracker newsDataSource) {
    instance.presenter = newsDataSource;
  }
}
