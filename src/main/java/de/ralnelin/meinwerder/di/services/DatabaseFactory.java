/*
 * Supplies AppVersionPrefs objects to Dagger: get forwards the stored Context provider to
 * newInstance, which resolves it and builds a new AppVersionPrefs each time.
 */
package de.ralnelin.meinwerder.di.services;

import android.content.Context;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class DatabaseFactory implements Factory<AppVersionPrefs> {
  private final Provider<Context> contextProvider;

  public DatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static DatabaseFactory create(Provider<Context> contextProvider) {
    return new DatabaseFactory(contextProvider);
  }

  public static AppVersionPrefs newInstance(Provider<Context> contextProvider) {
    // Nothing is cached here, so two get calls give two objects.
    return new AppVersionPrefs(contextProvider.get());
  }

  @Override
  public AppVersionPrefs get() {
    return newInstance(contextProvider);
  }
}
