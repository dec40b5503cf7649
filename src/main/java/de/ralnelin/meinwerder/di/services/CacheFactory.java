/*
 * Supplies OptionalLongPreference objects to Dagger; get passes the stored Context provider to
 * newInstance, which resolves the context and constructs a new instance.
 */
package de.ralnelin.meinwerder.di.services;

import android.content.Context;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class CacheFactory implements Factory<OptionalLongPreference> {
  private final Provider<Context> contextProvider;

  public CacheFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static CacheFactory create(Provider<Context> contextProvider) {
    return new CacheFactory(contextProvider);
  }

  public static OptionalLongPreference newInstance(Provider<Context> contextProvider) {
    // The context is fetched on each call and never held by the factory itself.
    return new OptionalLongPreference(contextProvider.get());
  }

  @Override
  public OptionalLongPreference get() {
    return newInstance(contextProvider);
  }
}
