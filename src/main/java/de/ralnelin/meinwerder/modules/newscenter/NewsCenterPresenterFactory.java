/*
 * Assembles a NewsCenterRepository from ten dependencies, each held as a provider. Every get()
 * call routes through the static newInstance. That method wraps the NewsCenterApi and BineosApi
 * providers in lazies and resolves the other eight providers immediately. It then passes all ten
 * to the repository constructor in a fixed order. The factory keeps no state beyond the providers,
 * so each call yields a new repository.
 */
package de.ralnelin.meinwerder.modules.newscenter;

import dagger.internal.Factory;
import de.ralnelin.meinwerder.analytics.AnalyticsTracker;
import de.ralnelin.meinwerder.di.PeriodicCaller;
import de.ralnelin.meinwerder.di.news.NewsSettingsManager;
import de.ralnelin.meinwerder.di.services.UserSettings;
import de.ralnelin.meinwerder.fanstatus.SegmentationDialogController;
import de.ralnelin.meinwerder.modules.ads.BineosApi;
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider;
import de.ralnelin.meinwerder.modules.db.DbModels;
import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import app.data.dao.EntityDao;

public final class NewsCenterPresenterFactory implements Factory<NewsCenterRepository> {
  private final Provider<NewsCenterApi> newsCenterApiProvider;

  private final Provider<BineosApi> bineosApiProvider;

  /**
   * Supplies UserSettings; from here on, go by each field's declared type rather than its name
   * when matching it to a constructor argument.
   */
  private final Provider<UserSettings> userProvider;

  private final Provider<NewsSettingsManager> pageProvider;

  private final Provider<EntityDao<DbModels.NewsUserData>> newsUserDataProvider;

  private final Provider<EntityDao<DbModels.NewsSettings>> newsSettingsProvider;

  private final Provider<AnalyticsTracker> contentProvider;

  private final Provider<PeriodicCaller> sessionProvider;

  private final Provider<SegmentationDialogController> trackerProvider;

  private final Provider<SessionInfoProvider> authProvider;

  /**
   * Only stores the providers; nothing is resolved until get() runs.
   */
  public NewsCenterPresenterFactory(
      Provider<NewsCenterApi> newsCenterApiProvider,
      Provider<BineosApi> bineosApiProvider,
      Provider<UserSettings> userProvider,
      Provider<NewsSettingsManager> pageProvider,
      Provider<EntityDao<DbModels.NewsUserData>> newsUserDataProvider,
      Provider<EntityDao<DbModels.NewsSettings>> newsSettingsProvider,
      Provider<AnalyticsTracker> contentProvider,
      Provider<PeriodicCaller> sessionProvider,
      Provider<SegmentationDialogController> trackerProvider,
      Provider<SessionInfoProvider> authProvider) {
    this.newsCenterApiProvider = newsCenterApiProvider;
    this.bineosApiProvider = bineosApiProvider;
    this.userProvider = userProvider;
    this.pageProvider = pageProvider;
    this.newsUserDataProvider = newsUserDataProvider;
    this.newsSettingsProvider = newsSettingsProvider;
    this.contentProvider = contentProvider;
    this.sessionProvider = sessionProvider;
    this.trackerProvider = trackerProvider;
    this.authProvider = authProvider;
  }

  /**
   * Takes the same ten providers as the constructor; since each has a distinct type, passing them
   * in the wrong order fails to compile.
   */
  public static NewsCenterPresenterFactory create(
      Provider<NewsCenterApi> newsCenterApiProvider,
      Provider<BineosApi> bineosApiProvider,
      Provider<UserSettings> userProvider,
      Provider<NewsSettingsManager> pageProvider,
      Provider<EntityDao<DbModels.NewsUserData>> newsUserDataProvider,
      Provider<EntityDao<DbModels.NewsSettings>> newsSettingsProvider,
      Provider<AnalyticsTracker> contentProvider,
      Provider<PeriodicCaller> sessionProvider,
      Provider<SegmentationDialogController> trackerProvider,
      Provider<SessionInfoProvider> authProvider) {
    return new NewsCenterPresenterFactory(
        newsCenterApiProvider, 
        bineosApiProvider, 
        userProvider, 
        pageProvider, 
        newsUserDataProvider, 
        newsSettingsProvider, 
        contentProvider, 
        sessionProvider, 
        trackerProvider, 
        authProvider);
  }

  /**
   * Reads the providers afresh on every call, so whether two repositories share a dependency
   * depends only on how that provider is scoped.
   */
  public static NewsCenterRepository newInstance(
      Provider<NewsCenterApi> newsCenterApiProvider,
      Provider<BineosApi> bineosApiProvider,
      Provider<UserSettings> userProvider,
      Provider<NewsSettingsManager> pageProvider,
      Provider<EntityDao<DbModels.NewsUserData>> newsUserDataProvider,
      Provider<EntityDao<DbModels.NewsSettings>> newsSettingsProvider,
      Provider<AnalyticsTracker> contentProvider,
      Provider<PeriodicCaller> sessionProvider,
      Provider<SegmentationDialogController> trackerProvider,
      Provider<SessionInfoProvider> authProvider) {
    // The two APIs are wrapped by DoubleCheck.lazy, so each is fetched at most once per repository
    // and only when the repository first asks for it. The remaining eight are fetched right away,
    // so an exception from any of those providers aborts construction.
    return new NewsCenterRepository(
        DoubleCheck.lazy(newsCenterApiProvider), 
        DoubleCheck.lazy(bineosApiProvider), 
        userProvider.get(), 
        pageProvider.get(), 
        newsUserDataProvider.get(), 
        newsSettingsProvider.get(), 
        contentProvider.get(), 
        sessionProvider.get(), 
        trackerProvider.get(), 
        authProvider.get());
  }

  @Override
  public NewsCenterRepository get() {
    // Delegates to newInstance with the stored providers in the same order.
    return newInstance(
        newsCenterApiProvider, 
        bineosApiProvider, 
        userProvider, 
        pageProvider, 
        newsUserDataProvider, 
        newsSettingsProvider, 
        contentProvider, 
        sessionProvider, 
        trackerProvider, 
        authProvider);
  }
}
