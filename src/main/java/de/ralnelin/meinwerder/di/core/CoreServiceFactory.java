package de.ralnelin.meinwerder.di.core;

import de.ralnelin.meinwerder.di.services.PreferenceCache;

/**
 * Factory producing a RatingReminder from a PreferenceCache provider. Each get() builds a new
 * RatingReminder; no instance is cached here.
 */
public final class CoreServiceFactory implements e.c.b_2<RatingReminder> {
  private final h.a.a_2<PreferenceCache> appPreferencesProvider;

  public CoreServiceFactory(h.a.a_2<PreferenceCache> appPreferencesProvider) {
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static CoreServiceFactory create(h.a.a_2<PreferenceCache> appPreferencesProvider) {
    return new CoreServiceFactory(appPreferencesProvider);
  }

  public static RatingReminder newInstance(h.a.a_2<PreferenceCache> appPreferencesProvider) {
    // The provider is resolved at construction time, so the reminder holds the PreferenceCache
    // itself rather than the provider.
    return new RatingReminder(appPreferencesProvider.get());
  }

  @Override
  public RatingReminder get() {
    return newInstance(appPreferencesProvider);
  }
}
