package de.ralnelin.meinwerder.di.services;

import android.content.Context;

/**
 * Factory for StringPreferenceStore, built from a Context resolved on each call.
 */
public final class LoggerFactory implements e.c.b_2<StringPreferenceStore> {
  private final h.a.a_2<Context> contextProvider;

  public LoggerFactory(h.a.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static LoggerFactory create(h.a.a_2<Context> contextProvider) {
    return new LoggerFactory(contextProvider);
  }

  public static StringPreferenceStore newInstance(h.a.a_2<Context> contextProvider) {
    // Every call constructs a separate StringPreferenceStore; this factory caches nothing.
    return new StringPreferenceStore(contextProvider.get());
  }

  @Override
  public StringPreferenceStore get() {
    return newInstance(contextProvider);
  }
}
