/*
 * Dagger Factory that reads the FragmentActivity from an ActivityModule through
 * getSupportActivity. A Provider of this type is what QuartetApiFactory consumes to obtain its
 * fragment.
 */
package de.ralnelin.meinwerder.component;

import android.support.v4.app.FragmentActivity;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Exposes the module's support activity as FragmentActivity.
 */
public final class FragmentActivityFactory implements Factory<FragmentActivity> {
  private final ActivityModule activityModule;

  public FragmentActivityFactory(ActivityModule activityModule) {
    this.activityModule = activityModule;
  }

  /**
   * Calls the module on every request and keeps no copy of the activity.
   */
  @Override
  public FragmentActivity get() {
    return provideFragmentActivity(activityModule);
  }

  public static FragmentActivityFactory create(ActivityModule activityModule) {
    return new FragmentActivityFactory(activityModule);
  }

  public static FragmentActivity provideFragmentActivity(ActivityModule activityModule) {
    return provideFragmentActivityChecked(activityModule);
  }

  /**
   * Null from getSupportActivity throws NullPointerException with the message given here.
   */
  public static FragmentActivity provideFragmentActivityChecked(ActivityModule activityModule) {
    return Preconditions.checkNotNull(activityModule.getSupportActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
