/*
 * Builds a DeeplinkResolver for the dependency graph and hands it a Lazy over the RedfactRestApi
 * provider, so the API object is only fetched when the resolver first asks for it.
 */
package de.ralnelin.meinwerder.modules.deeplinks;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.DoubleCheck;

public final class DeepLinkHandlerFactory implements Factory<DeeplinkResolver> {
  private final Provider<RedfactRestApi> restApiProvider;

  public DeepLinkHandlerFactory(Provider<RedfactRestApi> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  public static DeepLinkHandlerFactory create(Provider<RedfactRestApi> restApiProvider) {
    return new DeepLinkHandlerFactory(restApiProvider);
  }

  public static DeeplinkResolver newInstance(Provider<RedfactRestApi> restApiProvider) {
    // DoubleCheck.lazy calls the provider at most once and caches the result for every later call.
    return new DeeplinkResolver(DoubleCheck.lazy(restApiProvider));
  }

  @Override
  public DeeplinkResolver get() {
    return newInstance(restApiProvider);
  }
}
