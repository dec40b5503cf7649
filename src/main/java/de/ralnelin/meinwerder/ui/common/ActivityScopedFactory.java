package de.ralnelin.meinwerder.ui.common;

import android.app.Activity;

/**
 * Builds a new StatusBarToolbarHelper on every get(); no instance is cached here.
 */
public final class ActivityScopedFactory implements e.c.b_2<StatusBarToolbarHelper> {
    private final h.a.a_2<Activity> activityProvider;

    public ActivityScopedFactory(h.a.a_2<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static ActivityScopedFactory create(h.a.a_2<Activity> activityProvider) {
        return new ActivityScopedFactory(activityProvider);
    }

    /**
     * Reads the Activity from the provider at creation time, so the helper is bound to whichever
     * Activity the provider returns then.
     */
    public static StatusBarToolbarHelper provideInstance(h.a.a_2<Activity> activityProvider) {
        return new StatusBarToolbarHelper(activityProvider.get());
    }

    @Override public StatusBarToolbarHelper get() {
        return provideInstance(activityProvider);
    }
}
