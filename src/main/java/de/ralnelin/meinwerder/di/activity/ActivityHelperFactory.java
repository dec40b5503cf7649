package de.ralnelin.meinwerder.di.activity;

import android.app.Activity;

/**
 * Factory for PlayStoreIntents, bound to the Activity supplied by the provider.
 */
public final class ActivityHelperFactory implements e.c.b_2<PlayStoreIntents> {
  private final h.a.a_2<Activity> activityProvider;

  public ActivityHelperFactory(h.a.a_2<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  public static ActivityHelperFactory create(h.a.a_2<Activity> activityProvider) {
    return new ActivityHelperFactory(activityProvider);
  }

  public static PlayStoreIntents newInstance(h.a.a_2<Activity> activityProvider) {
    // The Activity is resolved at creation time, so each PlayStoreIntents keeps the Activity
    // current when it was built.
    return new PlayStoreIntents(activityProvider.get());
  }

  @Override
  public PlayStoreIntents get() {
    return newInstance(activityProvider);
  }
}
