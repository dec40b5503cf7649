/*
 * Dagger factory for SharedPreferencesConfig. It keeps one Context provider, and every get call
 * constructs a new config from whatever context that provider returns at that moment.
 */
package de.ralnelin.meinwerder.config;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextHelperProvider implements Factory<SharedPreferencesConfig> {
  private final Provider<Context> contextProvider;

  public ContextHelperProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferencesConfig get() {
    return newInstance(contextProvider);
  }

  public static ContextHelperProvider create(Provider<Context> contextProvider) {
    return new ContextHelperProvider(contextProvider);
  }

  /**
   * Shared by get and by direct callers, and the provider is queried once for each new instance.
   */
  public static SharedPreferencesConfig newInstance(Provider<Context> contextProvider) {
    return new SharedPreferencesConfig(contextProvider.get());
  }
}
