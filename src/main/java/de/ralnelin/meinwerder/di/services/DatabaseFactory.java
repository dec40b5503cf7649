package de.ralnelin.meinwerder.di.services;

import android.content.Context;

/**
 * Factory for AppVersionPrefs, built directly from a Context resolved on each call.
 */
public final class DatabaseFactory implements e.c.b_2<AppVersionPrefs> {
  private final h.a.a_2<Context> contextProvider;

  public DatabaseFactory(h.a.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static DatabaseFactory create(h.a.a_2<Context> contextProvider) {
    return new DatabaseFactory(contextProvider);
  }

  public static AppVersionPrefs newInstance(h.a.a_2<Context> contextProvider) {
    // Every call returns a separate AppVersionPrefs, so any sharing must come from the caller's
    // scoping.
    return new AppVersionPrefs(contextProvider.get());
  }

  @Override
  public AppVersionPrefs get() {
    return newInstance(contextProvider);
  }
}
