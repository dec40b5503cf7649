package de.ralnelin.meinwerder.component;

import android.support.v4.app.j_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Exposes the module's support activity as j_2.
 */
public final class FragmentActivityFactory implements Factory<j_2> {
  private final ActivityModule activityModule;

  public FragmentActivityFactory(ActivityModule activityModule) {
    this.activityModule = activityModule;
  }

  @Override
  public j_2 get() {
    return provideFragmentActivity(activityModule);
  }

  public static FragmentActivityFactory create(ActivityModule activityModule) {
    return new FragmentActivityFactory(activityModule);
  }

  public static j_2 provideFragmentActivity(ActivityModule activityModule) {
    return provideFragmentActivityChecked(activityModule);
  }

  public static j_2 provideFragmentActivityChecked(ActivityModule activityModule) {
    // Throws when getSupportActivity returns null, and the QuartetApiFactory binding depends on
    // this value.
    return Preconditions.checkNotNull(activityModule.getSupportActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
