/*
 * Supplies a TimedCache of Tweet lists by asking AppModule.createNewsCache(), with get() going
 * through resolveNewsList and provideNewsList to reach that call.
 */
package de.ralnelin.meinwerder.component;

import java.util.List;

import com.twitter.sdk.android.core.models.Tweet;
import de.ralnelin.meinwerder.modules.newscenter.social.TimedCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NewsListFactory implements Factory<TimedCache<List<Tweet>>> {
  private final AppModule component;

  public NewsListFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public TimedCache<List<Tweet>> get() {
      return resolveNewsList(component);
  }

  public static NewsListFactory create(AppModule component) {
    return new NewsListFactory(component);
  }

  public static TimedCache<List<Tweet>> provideNewsList(AppModule component) {
    // Every get() calls createNewsCache() again; whether that yields one shared cache or a new one
    // is up to the module. A null result throws a NullPointerException.
    return Preconditions.checkNotNull(component.createNewsCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TimedCache<List<Tweet>> resolveNewsList(AppModule component) {
    return provideNewsList(component);
  }
}
