/*
 * Dagger factory that builds a StatusBarToolbarHelper from the Activity its provider returns.
 */
package de.ralnelin.meinwerder.ui.common;

import android.app.Activity;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class ActivityScopedFactory implements Factory<StatusBarToolbarHelper> {
    private final Provider<Activity> activityProvider;

    public ActivityScopedFactory(Provider<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static ActivityScopedFactory create(Provider<Activity> activityProvider) {
        return new ActivityScopedFactory(activityProvider);
    }

    /**
     * Resolves the Activity provider on every call and builds a new helper, so this factory caches
     * nothing itself.
     */
    public static StatusBarToolbarHelper provideInstance(Provider<Activity> activityProvider) {
        return new StatusBarToolbarHelper(activityProvider.get());
    }

    /**
     * Forwards the stored provider to the static builder.
     */
    @Override public StatusBarToolbarHelper get() {
        return provideInstance(activityProvider);
    }
}
