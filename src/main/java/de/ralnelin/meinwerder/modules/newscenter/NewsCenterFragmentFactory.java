package de.ralnelin.meinwerder.modules.newscenter;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Produces a NewsNavigator bound to the activity the provider returns.
 */
public final class NewsCenterFragmentFactory implements Factory<NewsNavigator> {
  private final Provider<android.support.v4.app.j_2> fragmentActivityProvider;

  public NewsCenterFragmentFactory(
      Provider<android.support.v4.app.j_2> fragmentActivityProvider) {
    this.fragmentActivityProvider = fragmentActivityProvider;
  }

  public static NewsCenterFragmentFactory create(
      Provider<android.support.v4.app.j_2> fragmentActivityProvider) {
    return new NewsCenterFragmentFactory(fragmentActivityProvider);
  }

  public static NewsNavigator newInstance(
      Provider<android.support.v4.app.j_2> fragmentActivityProvider) {
    // The activity is resolved on every call, so each navigator takes whichever instance the
    // provider hands out at that moment.
    return new NewsNavigator(fragmentActivityProvider.get());
  }

  @Override
  public NewsNavigator get() {
    return newInstance(fragmentActivityProvider);
  }
}
