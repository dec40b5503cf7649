/*
 * Supplies UserSettings objects to Dagger: the stored Context provider is resolved in newInstance,
 * and get forwards there, so each call constructs a new UserSettings.
 */
package de.ralnelin.meinwerder.di.services;

import android.content.Context;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class AnalyticsFactory implements Factory<UserSettings> {
  private final Provider<Context> contextProvider;

  public AnalyticsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static AnalyticsFactory create(Provider<Context> contextProvider) {
    return new AnalyticsFactory(contextProvider);
  }

  public static UserSettings newInstance(Provider<Context> contextProvider) {
    // No instance is cached by this factory.
    return new UserSettings(contextProvider.get());
  }

  @Override
  public UserSettings get() {
    return newInstance(contextProvider);
  }
}
