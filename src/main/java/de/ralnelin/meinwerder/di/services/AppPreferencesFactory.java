/*
 * Supplies PreferenceCache objects to Dagger; get hands the stored Context provider to
 * newInstance, which resolves the context and constructs a new PreferenceCache.
 */
package de.ralnelin.meinwerder.di.services;

import android.content.Context;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class AppPreferencesFactory implements Factory<PreferenceCache> {
  private final Provider<Context> contextProvider;

  public AppPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static AppPreferencesFactory create(Provider<Context> contextProvider) {
    return new AppPreferencesFactory(contextProvider);
  }

  public static PreferenceCache newInstance(Provider<Context> contextProvider) {
    // Called anew for each get, so repeated requests receive distinct PreferenceCache objects.
    return new PreferenceCache(contextProvider.get());
  }

  @Override
  public PreferenceCache get() {
    return newInstance(contextProvider);
  }
}
