/*
 * Dagger factory for AdjustSdkHelper, built from a UserSettings provider and an Application
 * provider. get forwards both providers to the static newInstance, which reads each one once and
 * constructs a new helper. Nothing is cached, so every call yields a separate instance.
 */
package de.ralnelin.meinwerder.di.cache;

import android.app.Application;

import dagger.internal.Factory;
import de.ralnelin.meinwerder.di.services.UserSettings;
import javax.inject.Provider;

public final class CacheProvider implements Factory<AdjustSdkHelper> {
  private final Provider<UserSettings> settingsRepositoryProvider;
  private final Provider<Application> applicationProvider;

  public CacheProvider(Provider<UserSettings> settingsRepositoryProvider, Provider<Application> applicationProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AdjustSdkHelper get() {
    return newInstance(settingsRepositoryProvider, applicationProvider);
  }

  public static CacheProvider create(Provider<UserSettings> settingsRepositoryProvider, Provider<Application> applicationProvider) {
    return new CacheProvider(settingsRepositoryProvider, applicationProvider);
  }

  /**
   * The argument order is fixed: settings first, then the application, matching the
   * AdjustSdkHelper constructor.
   */
  public static AdjustSdkHelper newInstance(Provider<UserSettings> settingsRepositoryProvider, Provider<Application> applicationProvider) {
    return new AdjustSdkHelper(settingsRepositoryProvider.get(), applicationProvider.get());
  }
}
