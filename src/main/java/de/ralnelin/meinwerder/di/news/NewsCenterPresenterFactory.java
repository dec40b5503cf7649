/*
 * Supplies NewsSettingsManager objects to Dagger from four providers: the news center API, a DAO
 * for DbModels.NewsSettings, UserSettings and PurchaseManager. get forwards the stored providers
 * to newInstance, which builds one new manager per call. Three dependencies are resolved
 * immediately, while the API provider is wrapped with DoubleCheck.lazy so it is resolved only when
 * the manager first asks for it.
 */
package de.ralnelin.meinwerder.di.news;

import de.ralnelin.meinwerder.di.services.UserSettings;
import de.ralnelin.meinwerder.modules.billing.PurchaseManager;
import de.ralnelin.meinwerder.modules.db.DbModels;
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.DoubleCheck;
import app.data.dao.EntityDao;

public final class NewsCenterPresenterFactory implements Factory<NewsSettingsManager> {
  /**
   * Kept as a provider rather than a resolved value because newInstance defers it through a Lazy.
   */
  private final Provider<NewsCenterApi> newsCenterApiProvider;

  private final Provider<EntityDao<DbModels.NewsSettings>> newsSettingsProvider;

  private final Provider<UserSettings> analyticsProvider;

  private final Provider<PurchaseManager> billingProvider;

  public NewsCenterPresenterFactory(Provider<NewsCenterApi> newsCenterApiProvider,
      Provider<EntityDao<DbModels.NewsSettings>> newsSettingsProvider,
      Provider<UserSettings> analyticsProvider, Provider<PurchaseManager> billingProvider) {
    this.newsCenterApiProvider = newsCenterApiProvider;
    this.newsSettingsProvider = newsSettingsProvider;
    this.analyticsProvider = analyticsProvider;
    this.billingProvider = billingProvider;
  }

  public static NewsCenterPresenterFactory create(
      Provider<NewsCenterApi> newsCenterApiProvider,
      Provider<EntityDao<DbModels.NewsSettings>> newsSettingsProvider,
      Provider<UserSettings> analyticsProvider, Provider<PurchaseManager> billingProvider) {
    return new NewsCenterPresenterFactory(newsCenterApiProvider, newsSettingsProvider, analyticsProvider, billingProvider);
  }

  public static NewsSettingsManager newInstance(Provider<NewsCenterApi> newsCenterApiProvider,
      Provider<EntityDao<DbModels.NewsSettings>> newsSettingsProvider,
      Provider<UserSettings> analyticsProvider, Provider<PurchaseManager> billingProvider) {
    // DoubleCheck.lazy calls the provider at most once, on the first Lazy.get, and caches that
    // result; the other three get calls run now, left to right, before the constructor.
    return new NewsSettingsManager(DoubleCheck.lazy(newsCenterApiProvider), newsSettingsProvider.get(), analyticsProvider.get(), billingProvider.get());
  }

  @Override
  public NewsSettingsManager get() {
    return newInstance(newsCenterApiProvider, newsSettingsProvider, analyticsProvider, billingProvider);
  }
}
