/*
 * Dagger Factory that returns a QuartetFragment. On each get() it passes the FragmentActivity from
 * its provider to ActivityModule.ensureBleManagerFragment, and the result is rejected if null.
 */
package de.ralnelin.meinwerder.component;

import android.support.v4.app.FragmentActivity;
import de.ralnelin.meinwerder.modules.quartet.QuartetFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class QuartetApiFactory implements Factory<QuartetFragment> {
  private final ActivityModule activityModule;

  /**
   * Resolved before the module is called, so the activity must be available when the fragment is
   * requested.
   */
  private final Provider<FragmentActivity> fragmentActivityProvider;

  public QuartetApiFactory(ActivityModule activityModule,
      Provider<FragmentActivity> fragmentActivityProvider) {
    this.activityModule = activityModule;
    this.fragmentActivityProvider = fragmentActivityProvider;
  }

  @Override
  public QuartetFragment get() {
    return provideQuartetApiFromProvider(activityModule, fragmentActivityProvider);
  }

  public static QuartetApiFactory create(ActivityModule activityModule,
      Provider<FragmentActivity> fragmentActivityProvider) {
    return new QuartetApiFactory(activityModule, fragmentActivityProvider);
  }

  /**
   * Returns whatever fragment the module yields for that activity; whether it is new or reused is
   * up to ensureBleManagerFragment. A null result throws NullPointerException.
   */
  public static QuartetFragment provideQuartetApi(ActivityModule activityModule,
      FragmentActivity fragmentActivity) {
    return Preconditions.checkNotNull(activityModule.ensureBleManagerFragment(fragmentActivity), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static QuartetFragment provideQuartetApiFromProvider(ActivityModule activityModule,
      Provider<FragmentActivity> fragmentActivityProvider) {
    return provideQuartetApi(activityModule, fragmentActivityProvider.get());
  }
}
