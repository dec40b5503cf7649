/*
 * Dagger Factory that assembles an OkHttpClient from three inputs: an Android Context, an
 * ImageSizeInterceptor and an AppVersionInterceptor. get() resolves each input through its
 * provider and hands them to NetworkModule.provideOkHttpClient, which does the actual building;
 * the factory only wires the inputs and checks the result for null. The Retrofit factories take a
 * Provider of OkHttpClient and wrap it in a Lazy, so a client need not be built until a Retrofit
 * asks for it.
 */
package de.ralnelin.meinwerder.component;

import android.content.Context;

import de.ralnelin.meinwerder.di.network.AppVersionInterceptor;
import de.ralnelin.meinwerder.di.network.ImageSizeInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule networkModule;

  private final Provider<Context> contextProvider;

  private final Provider<ImageSizeInterceptor> imageSizeInterceptorProvider;

  private final Provider<AppVersionInterceptor> appVersionInterceptorProvider;

  public OkHttpClientFactory(NetworkModule networkModule, Provider<Context> contextProvider,
      Provider<ImageSizeInterceptor> imageSizeInterceptorProvider,
      Provider<AppVersionInterceptor> appVersionInterceptorProvider) {
    this.networkModule = networkModule;
    this.contextProvider = contextProvider;
    this.imageSizeInterceptorProvider = imageSizeInterceptorProvider;
    this.appVersionInterceptorProvider = appVersionInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClientFromProviders(networkModule, contextProvider, imageSizeInterceptorProvider, appVersionInterceptorProvider);
  }

  public static OkHttpClientFactory create(NetworkModule networkModule,
      Provider<Context> contextProvider,
      Provider<ImageSizeInterceptor> imageSizeInterceptorProvider,
      Provider<AppVersionInterceptor> appVersionInterceptorProvider) {
    return new OkHttpClientFactory(networkModule, contextProvider, imageSizeInterceptorProvider, appVersionInterceptorProvider);
  }

  /**
   * Takes ready instances, for callers that already hold all three inputs.
   */
  public static OkHttpClient provideOkHttpClient(NetworkModule networkModule, Context context,
      ImageSizeInterceptor imageSizeInterceptor,
      AppVersionInterceptor appVersionInterceptor) {
    // Fails with NullPointerException if the module returns no client.
    return Preconditions.checkNotNull(networkModule.provideOkHttpClient(context, imageSizeInterceptor, appVersionInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static OkHttpClient provideOkHttpClientFromProviders(NetworkModule networkModule,
      Provider<Context> contextProvider,
      Provider<ImageSizeInterceptor> imageSizeInterceptorProvider,
      Provider<AppVersionInterceptor> appVersionInterceptorProvider) {
    // Providers are resolved left to right in argument order: context, then the image-size
    // interceptor, then the app-version interceptor. If one throws, the later ones are not asked.
    return provideOkHttpClient(networkModule, contextProvider.get(), imageSizeInterceptorProvider.get(), appVersionInterceptorProvider.get());
  }
}
