/*
 * Supplies ImageSizeInterceptor objects to Dagger: a stored Provider of Context is resolved inside
 * newInstance, and get forwards there, so every call builds a new interceptor.
 */
package de.ralnelin.meinwerder.di.network;

import android.content.Context;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class NetworkClientFactory implements Factory<ImageSizeInterceptor> {
  private final Provider<Context> contextProvider;

  public NetworkClientFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static NetworkClientFactory create(Provider<Context> contextProvider) {
    return new NetworkClientFactory(contextProvider);
  }

  public static ImageSizeInterceptor newInstance(Provider<Context> contextProvider) {
    // The Context is read when the interceptor is constructed, not when the factory is created.
    return new ImageSizeInterceptor(contextProvider.get());
  }

  @Override
  public ImageSizeInterceptor get() {
    return newInstance(contextProvider);
  }
}
