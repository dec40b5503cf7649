package de.ralnelin.meinwerder.di.news;

import de.ralnelin.meinwerder.di.services.UserSettings;
import de.ralnelin.meinwerder.modules.billing.PurchaseManager;
import de.ralnelin.meinwerder.modules.db.DbModels;
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi;

/**
 * Factory for NewsSettingsManager. The field names do not match the provided types, so go by the
 * generic types.
 */
public final class NewsCenterPresenterFactory implements e.c.b_2<NewsSettingsManager> {
  private final h.a.a_2<NewsCenterApi> newsCenterApiProvider;

  private final h.a.a_2<f.b.a.l.a_2<DbModels.NewsSettings>> newsSettingsProvider;

  private final h.a.a_2<UserSettings> analyticsProvider;

  private final h.a.a_2<PurchaseManager> billingProvider;

  public NewsCenterPresenterFactory(h.a.a_2<NewsCenterApi> newsCenterApiProvider,
      h.a.a_2<f.b.a.l.a_2<DbModels.NewsSettings>> newsSettingsProvider,
      h.a.a_2<UserSettings> analyticsProvider, h.a.a_2<PurchaseManager> billingProvider) {
    this.newsCenterApiProvider = newsCenterApiProvider;
    this.newsSettingsProvider = newsSettingsProvider;
    this.analyticsProvider = analyticsProvider;
    this.billingProvider = billingProvider;
  }

  public static NewsCenterPresenterFactory create(
      h.a.a_2<NewsCenterApi> newsCenterApiProvider,
      h.a.a_2<f.b.a.l.a_2<DbModels.NewsSettings>> newsSettingsProvider,
      h.a.a_2<UserSettings> analyticsProvider, h.a.a_2<PurchaseManager> billingProvider) {
    return new NewsCenterPresenterFactory(newsCenterApiProvider, newsSettingsProvider, analyticsProvider, billingProvider);
  }

  /**
   * Argument order must follow the NewsSettingsManager constructor: the API, then news settings,
   * then UserSettings, then PurchaseManager.
   */
  public static NewsSettingsManager newInstance(h.a.a_2<NewsCenterApi> newsCenterApiProvider,
      h.a.a_2<f.b.a.l.a_2<DbModels.NewsSettings>> newsSettingsProvider,
      h.a.a_2<UserSettings> analyticsProvider, h.a.a_2<PurchaseManager> billingProvider) {
    // The NewsCenterApi provider is only wrapped by e.c.a_2.a and passed unresolved. The other
    // three are resolved immediately on each call.
    return new NewsSettingsManager(e.c.a_2.a(newsCenterApiProvider), newsSettingsProvider.get(), analyticsProvider.get(), billingProvider.get());
  }

  @Override
  public NewsSettingsManager get() {
    return newInstance(newsCenterApiProvider, newsSettingsProvider, analyticsProvider, billingProvider);
  }
}
