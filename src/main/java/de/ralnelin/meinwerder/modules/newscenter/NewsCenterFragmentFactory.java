/*
 * Creates a NewsNavigator bound to the FragmentActivity that the provider returns when get() is
 * called, so each navigator built here is tied to whatever activity the graph supplies at that
 * moment.
 */
package de.ralnelin.meinwerder.modules.newscenter;

import dagger.internal.Factory;
import javax.inject.Provider;
import android.support.v4.app.FragmentActivity;

public final class NewsCenterFragmentFactory implements Factory<NewsNavigator> {
  private final Provider<FragmentActivity> fragmentActivityProvider;

  public NewsCenterFragmentFactory(
      Provider<FragmentActivity> fragmentActivityProvider) {
    this.fragmentActivityProvider = fragmentActivityProvider;
  }

  public static NewsCenterFragmentFactory create(
      Provider<FragmentActivity> fragmentActivityProvider) {
    return new NewsCenterFragmentFactory(fragmentActivityProvider);
  }

  public static NewsNavigator newInstance(
      Provider<FragmentActivity> fragmentActivityProvider) {
    // The activity is fetched eagerly on each call, and this factory caches no navigator.
    return new NewsNavigator(fragmentActivityProvider.get());
  }

  @Override
  public NewsNavigator get() {
    return newInstance(fragmentActivityProvider);
  }
}
