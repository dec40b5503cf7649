/*
 * Supplies PlayStoreIntents objects to Dagger: the factory holds a Provider of Activity, and each
 * get call passes it to newInstance, which resolves the activity and builds a new
 * PlayStoreIntents.
 */
package de.ralnelin.meinwerder.di.activity;

import android.app.Activity;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class ActivityHelperFactory implements Factory<PlayStoreIntents> {
  private final Provider<Activity> activityProvider;

  public ActivityHelperFactory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  public static ActivityHelperFactory create(Provider<Activity> activityProvider) {
    return new ActivityHelperFactory(activityProvider);
  }

  public static PlayStoreIntents newInstance(Provider<Activity> activityProvider) {
    // Nothing is cached here, so each call yields a distinct object.
    return new PlayStoreIntents(activityProvider.get());
  }

  @Override
  public PlayStoreIntents get() {
    return newInstance(activityProvider);
  }
}
