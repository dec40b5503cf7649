/*
 * Dagger Factory that hands out the Activity held by an ActivityModule. It routes get() through
 * static helpers, so callers can also obtain the Activity without an instance of the factory.
 */
package de.ralnelin.meinwerder.component;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityFactory implements Factory<Activity> {
  private final ActivityModule activityModule;

  public ActivityFactory(ActivityModule activityModule) {
    this.activityModule = activityModule;
  }

  @Override
  public Activity get() {
    return provideActivity(activityModule);
  }

  public static ActivityFactory create(ActivityModule activityModule) {
    return new ActivityFactory(activityModule);
  }

  public static Activity provideActivity(ActivityModule activityModule) {
    return provideActivityChecked(activityModule);
  }

  /**
   * Throws NullPointerException with the given message if the module returns null, so a null
   * Activity never reaches an injected field.
   */
  public static Activity provideActivityChecked(ActivityModule activityModule) {
    return Preconditions.checkNotNull(activityModule.getActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
