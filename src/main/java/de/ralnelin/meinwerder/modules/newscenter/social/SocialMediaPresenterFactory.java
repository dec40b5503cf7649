/*
 * Builds TweetLoader instances for the graph from three providers: the SocialMediaApi, a
 * TimedCache of tweet lists and a StatusesRepository. Each get() goes through newInstance, which
 * defers the API behind a lazy but resolves the cache and the repository at once. It then passes
 * the three to the loader in that order.
 */
package de.ralnelin.meinwerder.modules.newscenter.social;

import com.twitter.sdk.android.core.models.Tweet;

import dagger.internal.Factory;
import de.ralnelin.meinwerder.provider.StatusesRepository;
import de.ralnelin.meinwerder.modules.newscenter.SocialMediaApi;

import java.util.List;

import javax.inject.Provider;
import dagger.internal.DoubleCheck;

public final class SocialMediaPresenterFactory implements Factory<TweetLoader> {
  private final Provider<SocialMediaApi> socialMediaApiProvider;

  /**
   * Provides the cache of List<Tweet> values; whether loaders share one cache depends on how this
   * provider is scoped.
   */
  private final Provider<TimedCache<List<Tweet>>> postsProvider;

  private final Provider<StatusesRepository> sharingProvider;

  public SocialMediaPresenterFactory(
      Provider<SocialMediaApi> socialMediaApiProvider,
      Provider<TimedCache<List<Tweet>>> postsProvider,
      Provider<StatusesRepository> sharingProvider) {
    this.socialMediaApiProvider = socialMediaApiProvider;
    this.postsProvider = postsProvider;
    this.sharingProvider = sharingProvider;
  }

  public static SocialMediaPresenterFactory create(
      Provider<SocialMediaApi> socialMediaApiProvider,
      Provider<TimedCache<List<Tweet>>> postsProvider,
      Provider<StatusesRepository> sharingProvider) {
    return new SocialMediaPresenterFactory(socialMediaApiProvider, postsProvider, sharingProvider);
  }

  public static TweetLoader newInstance(
      Provider<SocialMediaApi> socialMediaApiProvider,
      Provider<TimedCache<List<Tweet>>> postsProvider,
      Provider<StatusesRepository> sharingProvider) {
    // Because of DoubleCheck.lazy, the API is requested from its provider only on the loader's
    // first use and is then reused.
    return new TweetLoader(DoubleCheck.lazy(socialMediaApiProvider), postsProvider.get(), sharingProvider.get());
  }

  @Override
  public TweetLoader get() {
    return newInstance(socialMediaApiProvider, postsProvider, sharingProvider);
  }
}
