/*
 * Supplies AppVersionInterceptor objects to Dagger from a Provider of app.util.RxBus; get forwards
 * to newInstance, which resolves the bus and builds a new interceptor per call.
 */
package de.ralnelin.meinwerder.di.network;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class NetworkRepositoryFactory implements Factory<AppVersionInterceptor> {
  private final Provider<app.util.RxBus> dependencyProvider;

  public NetworkRepositoryFactory(Provider<app.util.RxBus> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static NetworkRepositoryFactory create(Provider<app.util.RxBus> dependencyProvider) {
    return new NetworkRepositoryFactory(dependencyProvider);
  }

  public static AppVersionInterceptor newInstance(Provider<app.util.RxBus> dependencyProvider) {
    // The bus is fetched anew on each call, and this factory shares no interceptor between calls.
    return new AppVersionInterceptor(dependencyProvider.get());
  }

  @Override
  public AppVersionInterceptor get() {
    return newInstance(dependencyProvider);
  }
}
