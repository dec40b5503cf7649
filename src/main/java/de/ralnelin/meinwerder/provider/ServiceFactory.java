package de.ralnelin.meinwerder.provider;

import d.l.e.a.a.p;

/**
 * Each get() builds a new StatusesRepository, taking the provider's value at that moment rather
 * than caching one.
 */
public final class ServiceFactory implements e.c.b_2<StatusesRepository> {
  private final h.a.a_2<p> provider;

  public ServiceFactory(h.a.a_2<p> provider) {
    this.provider = provider;
  }

  public static ServiceFactory create(h.a.a_2<p> provider) {
    return new ServiceFactory(provider);
  }

  public static StatusesRepository newInstance(h.a.a_2<p> provider) {
    return new StatusesRepository(provider.get());
  }

  @Override
  public StatusesRepository get() {
    return newInstance(provider);
  }
}
