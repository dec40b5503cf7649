package de.ralnelin.meinwerder.di.network;

/**
 * Factory for AppVersionInterceptor. The dependency type stays as declared in the provider
 * signature.
 */
public final class NetworkRepositoryFactory implements e.c.b_2<AppVersionInterceptor> {
  private final h.a.a_2<f.b.a.b_2> dependencyProvider;

  public NetworkRepositoryFactory(h.a.a_2<f.b.a.b_2> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static NetworkRepositoryFactory create(h.a.a_2<f.b.a.b_2> dependencyProvider) {
    return new NetworkRepositoryFactory(dependencyProvider);
  }

  public static AppVersionInterceptor newInstance(h.a.a_2<f.b.a.b_2> dependencyProvider) {
    // The dependency is resolved once per interceptor, and every get() yields a separate
    // interceptor.
    return new AppVersionInterceptor(dependencyProvider.get());
  }

  @Override
  public AppVersionInterceptor get() {
    return newInstance(dependencyProvider);
  }
}
