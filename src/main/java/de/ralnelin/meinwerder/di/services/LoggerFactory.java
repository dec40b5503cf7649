/*
 * Supplies StringPreferenceStore objects to Dagger; get forwards the stored Context provider to
 * newInstance, which resolves the context and constructs a new store per call.
 */
package de.ralnelin.meinwerder.di.services;

import android.content.Context;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class LoggerFactory implements Factory<StringPreferenceStore> {
  private final Provider<Context> contextProvider;

  public LoggerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static LoggerFactory create(Provider<Context> contextProvider) {
    return new LoggerFactory(contextProvider);
  }

  public static StringPreferenceStore newInstance(Provider<Context> contextProvider) {
    // The provider is queried on each call rather than once when the factory is created.
    return new StringPreferenceStore(contextProvider.get());
  }

  @Override
  public StringPreferenceStore get() {
    return newInstance(contextProvider);
  }
}
