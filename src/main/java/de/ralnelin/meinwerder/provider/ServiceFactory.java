/*
 * Wraps a TwitterApiClient from its provider into a new StatusesRepository on each get call; the
 * client is resolved eagerly in newInstance and no instance is kept by this factory.
 */
package de.ralnelin.meinwerder.provider;

import com.twitter.sdk.android.core.TwitterApiClient;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class ServiceFactory implements Factory<StatusesRepository> {
  private final Provider<TwitterApiClient> provider;

  public ServiceFactory(Provider<TwitterApiClient> provider) {
    this.provider = provider;
  }

  public static ServiceFactory create(Provider<TwitterApiClient> provider) {
    return new ServiceFactory(provider);
  }

  public static StatusesRepository newInstance(Provider<TwitterApiClient> provider) {
    return new StatusesRepository(provider.get());
  }

  @Override
  public StatusesRepository get() {
    return newInstance(provider);
  }
}
