package de.ralnelin.meinwerder.di.services;

import android.content.Context;

/**
 * Factory for OptionalLongPreference, built from a Context resolved on each call.
 */
public final class CacheFactory implements e.c.b_2<OptionalLongPreference> {
  private final h.a.a_2<Context> contextProvider;

  public CacheFactory(h.a.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static CacheFactory create(h.a.a_2<Context> contextProvider) {
    return new CacheFactory(contextProvider);
  }

  public static OptionalLongPreference newInstance(h.a.a_2<Context> contextProvider) {
    // A fresh OptionalLongPreference per call; this factory keeps no state besides the provider.
    return new OptionalLongPreference(contextProvider.get());
  }

  @Override
  public OptionalLongPreference get() {
    return newInstance(contextProvider);
  }
}
