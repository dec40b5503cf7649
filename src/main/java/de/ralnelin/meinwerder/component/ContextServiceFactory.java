/*
 * Dagger factory that builds a TwitterCore through TwitterModule, handing it the Context that
 * contextProvider gives at call time. get and the static provide both throw a NullPointerException
 * with the fixed message if the module returns null. create keeps the module and the provider for
 * the component, and provideFromProvider is the same as calling provide with the provider's
 * current Context.
 */
package de.ralnelin.meinwerder.component;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextServiceFactory implements Factory<com.twitter.sdk.android.core.TwitterCore> {
  private final TwitterModule module;

  private final Provider<Context> contextProvider;

  public ContextServiceFactory(TwitterModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public com.twitter.sdk.android.core.TwitterCore get() {
    return Preconditions.checkNotNull(
        module.provideTwitterCore(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextServiceFactory create(TwitterModule module, Provider<Context> contextProvider) {
    return new ContextServiceFactory(module, contextProvider);
  }

  public static com.twitter.sdk.android.core.TwitterCore provide(TwitterModule module, Context context) {
    return Preconditions.checkNotNull(
        module.provideTwitterCore(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static com.twitter.sdk.android.core.TwitterCore provideFromProvider(TwitterModule module, Provider<Context> contextProvider) {
    return provide(module, contextProvider.get());
  }
}
