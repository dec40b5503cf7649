/*
 * Supplies RatingReminder objects to Dagger from a Provider of PreferenceCache; get delegates to
 * newInstance, which resolves the preferences and constructs a fresh RatingReminder each time.
 */
package de.ralnelin.meinwerder.di.core;

import de.ralnelin.meinwerder.di.services.PreferenceCache;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class CoreServiceFactory implements Factory<RatingReminder> {
  private final Provider<PreferenceCache> appPreferencesProvider;

  public CoreServiceFactory(Provider<PreferenceCache> appPreferencesProvider) {
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static CoreServiceFactory create(Provider<PreferenceCache> appPreferencesProvider) {
    return new CoreServiceFactory(appPreferencesProvider);
  }

  public static RatingReminder newInstance(Provider<PreferenceCache> appPreferencesProvider) {
    // The provider is queried on every call; whether it hands back a shared PreferenceCache
    // depends on the provider passed to create.
    return new RatingReminder(appPreferencesProvider.get());
  }

  @Override
  public RatingReminder get() {
    return newInstance(appPreferencesProvider);
  }
}
