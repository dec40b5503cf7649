package de.ralnelin.meinwerder.di.services;

import android.content.Context;

/**
 * Factory for UserSettings, which NewsCenterPresenterFactory and SyncServiceFactory consume.
 */
public final class AnalyticsFactory implements e.c.b_2<UserSettings> {
  private final h.a.a_2<Context> contextProvider;

  public AnalyticsFactory(h.a.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static AnalyticsFactory create(h.a.a_2<Context> contextProvider) {
    return new AnalyticsFactory(contextProvider);
  }

  public static UserSettings newInstance(h.a.a_2<Context> contextProvider) {
    // A new UserSettings is created per call from the provided Context.
    return new UserSettings(contextProvider.get());
  }

  @Override
  public UserSettings get() {
    return newInstance(contextProvider);
  }
}
