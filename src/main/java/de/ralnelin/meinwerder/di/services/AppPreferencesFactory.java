package de.ralnelin.meinwerder.di.services;

import android.content.Context;

/**
 * Factory for PreferenceCache. RatingReminder depends on it through CoreServiceFactory.
 */
public final class AppPreferencesFactory implements e.c.b_2<PreferenceCache> {
  private final h.a.a_2<Context> contextProvider;

  public AppPreferencesFactory(h.a.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static AppPreferencesFactory create(h.a.a_2<Context> contextProvider) {
    return new AppPreferencesFactory(contextProvider);
  }

  public static PreferenceCache newInstance(h.a.a_2<Context> contextProvider) {
    // Every call builds a new PreferenceCache from the provided Context; no instance is kept here.
    return new PreferenceCache(contextProvider.get());
  }

  @Override
  public PreferenceCache get() {
    return newInstance(contextProvider);
  }
}
