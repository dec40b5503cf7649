package de.ralnelin.meinwerder.di.network;

import android.content.Context;

/**
 * Factory for ImageSizeInterceptor, which takes a Context resolved at construction.
 */
public final class NetworkClientFactory implements e.c.b_2<ImageSizeInterceptor> {
  private final h.a.a_2<Context> contextProvider;

  public NetworkClientFactory(h.a.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static NetworkClientFactory create(h.a.a_2<Context> contextProvider) {
    return new NetworkClientFactory(contextProvider);
  }

  public static ImageSizeInterceptor newInstance(h.a.a_2<Context> contextProvider) {
    // A new interceptor is created on every call, each holding whatever Context the provider
    // returns then.
    return new ImageSizeInterceptor(contextProvider.get());
  }

  @Override
  public ImageSizeInterceptor get() {
    return newInstance(contextProvider);
  }
}
