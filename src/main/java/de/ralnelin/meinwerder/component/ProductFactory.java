/*
 * Produces a TwitterApiClient from NetworkModule's sibling TwitterModule: get() hands the
 * TwitterCore provider to resolveProduct, which fetches a TwitterCore and passes it to
 * provideProduct, where provideTwitterApiClient is called and its result must not be null.
 */
package de.ralnelin.meinwerder.component;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProductFactory implements Factory<TwitterApiClient> {
  private final TwitterModule module;
  private final Provider<TwitterCore> twitterCoreProvider;

  public ProductFactory(TwitterModule module, Provider<TwitterCore> twitterCoreProvider) {
    this.module = module;
    this.twitterCoreProvider = twitterCoreProvider;
  }

  public static ProductFactory create(TwitterModule module, Provider<TwitterCore> twitterCoreProvider) {
    return new ProductFactory(module,twitterCoreProvider);
  }

  public static TwitterApiClient provideProduct(TwitterModule module, TwitterCore twitterCore) {
    // On a null client from the module, checkNotNull throws a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.provideTwitterApiClient(twitterCore), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TwitterApiClient resolveProduct(TwitterModule module, Provider<TwitterCore> twitterCoreProvider) {
    // twitterCoreProvider.get() runs on every get(), before the module is called.
    return provideProduct(module,twitterCoreProvider.get());
  }

  @Override
  public TwitterApiClient get() {
      return resolveProduct(module, twitterCoreProvider);
  }
}
