package de.ralnelin.meinwerder.provider;

import d.l.e.a.a.p;
import javax.inject.Provider;
import dagger.internal.Factory;

/**
 * Each get() builds a new StatusesRepository, taking the provider's value at that moment rather
 * than caching one.
 */
public final class ServiceFactory implements Factory<StatusesRepository> {
  private final Provider<p> provider;

  public ServiceFactory(Provider<p> provider) {
    this.provider = provider;
  }

  public static ServiceFactory create(Provider<p> provider) {
    return new ServiceFactory(provider);
  }

  public static StatusesRepository newInstance(Provider<p> provider) {
    return new StatusesRepository(provider.get());
  }

  @Override
  public StatusesRepository get() {
    return newInstance(provider);
  }
}
