/*
 * Builds AnalyticsTracker objects for Dagger from six javax.inject providers. The instance keeps
 * the providers given to the constructor or to create, and get hands them to the static
 * newInstance. newInstance pulls one value from each provider and passes them to the
 * AnalyticsTracker constructor in a fixed order. Nothing is cached here, so every get call
 * constructs a new tracker.
 */
package de.ralnelin.meinwerder.analytics;

import android.content.Context;

import dagger.internal.Factory;
import de.ralnelin.meinwerder.di.core.RatingReminder;
import de.ralnelin.meinwerder.di.services.BasicUserDataStore;
import de.ralnelin.meinwerder.di.services.UserSettings;
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker;
import de.ralnelin.meinwerder.modules.ads.ScreenAdTrigger;
import javax.inject.Provider;

/**
 * Fields and parameters keep the same order throughout, and the position of each provider, not its
 * name, decides which AnalyticsTracker constructor argument it fills.
 */
public final class ControllerProvider implements Factory<AnalyticsTracker> {
  private final Provider<Context> contextProvider;
  private final Provider<ScreenAdTrigger> adsServiceProvider;
  private final Provider<RatingReminder> settingsStoreProvider;
  private final Provider<BasicUserDataStore> networkClientProvider;
  private final Provider<UserSettings> settingsRepositoryProvider;
  private final Provider<ActivePeriodChecker> loggerProvider;

  public ControllerProvider(Provider<Context> contextProvider,
                            Provider<ScreenAdTrigger> adsServiceProvider,
                            Provider<RatingReminder> settingsStoreProvider,
                            Provider<BasicUserDataStore> networkClientProvider,
                            Provider<UserSettings> settingsRepositoryProvider,
                            Provider<ActivePeriodChecker> loggerProvider) {
    this.contextProvider = contextProvider;
    this.adsServiceProvider = adsServiceProvider;
    this.settingsStoreProvider = settingsStoreProvider;
    this.networkClientProvider = networkClientProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public AnalyticsTracker get() {
    // Delegates to newInstance so that the injection path and direct callers build the tracker the
    // same way.
    return newInstance(contextProvider, adsServiceProvider, settingsStoreProvider, networkClientProvider, settingsRepositoryProvider, loggerProvider);
  }

  /**
   * Static factory that only calls the constructor with the same six providers in the same order.
   */
  public static ControllerProvider create(Provider<Context> contextProvider,
                                          Provider<ScreenAdTrigger> adsServiceProvider,
                                          Provider<RatingReminder> settingsStoreProvider,
                                          Provider<BasicUserDataStore> networkClientProvider,
                                          Provider<UserSettings> settingsRepositoryProvider,
                                          Provider<ActivePeriodChecker> loggerProvider) {
    return new ControllerProvider(contextProvider, adsServiceProvider, settingsStoreProvider, networkClientProvider, settingsRepositoryProvider, loggerProvider);
  }

  public static AnalyticsTracker newInstance(Provider<Context> contextProvider,
                                             Provider<ScreenAdTrigger> adsServiceProvider,
                                             Provider<RatingReminder> settingsStoreProvider,
                                             Provider<BasicUserDataStore> networkClientProvider,
                                             Provider<UserSettings> settingsRepositoryProvider,
                                             Provider<ActivePeriodChecker> loggerProvider) {
    // Each provider's get is called once, left to right, at the moment of construction; an
    // exception from any provider propagates and no tracker is made.
    return new AnalyticsTracker(contextProvider.get(), adsServiceProvider.get(), settingsStoreProvider.get(), networkClientProvider.get(), settingsRepositoryProvider.get(), loggerProvider.get());
  }
}
