/*
 * Dagger factory that, despite its name, returns a ShareManager built from a FragmentActivity, an
 * AnalyticsTracker and an RxBus. newInstance resolves all three providers. Every get() therefore
 * yields a new ShareManager tied to whatever activity the provider returns at that time.
 */
package de.ralnelin.meinwerder.modules.share;

import android.support.v4.app.FragmentActivity;

import app.util.RxBus;
import dagger.internal.Factory;
import de.ralnelin.meinwerder.analytics.AnalyticsTracker;
import javax.inject.Provider;

public final class ShareDialogFactory implements Factory<ShareManager> {
    /**
     * This supplies a FragmentActivity, not a fragment, and the manager receives the activity
     * itself.
     */
    private final Provider<FragmentActivity> supportFragmentProvider;

    private final Provider<AnalyticsTracker> analyticsProvider;

    /**
     * Provides the RxBus that is passed as the manager's third constructor argument.
     */
    private final Provider<RxBus> shareTrackerProvider;

    public ShareDialogFactory(Provider<FragmentActivity> supportFragmentProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<RxBus> shareTrackerProvider) {
        this.supportFragmentProvider = supportFragmentProvider;
        this.analyticsProvider = analyticsProvider;
        this.shareTrackerProvider = shareTrackerProvider;
    }

    public static ShareDialogFactory create(Provider<FragmentActivity> supportFragmentProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<RxBus> shareTrackerProvider) {
        return new ShareDialogFactory(supportFragmentProvider, analyticsProvider, shareTrackerProvider);
    }

    public static ShareManager newInstance(Provider<FragmentActivity> supportFragmentProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<RxBus> shareTrackerProvider) {
        return new ShareManager(supportFragmentProvider.get(), analyticsProvider.get(), shareTrackerProvider.get());
    }

    @Override
    public ShareManager get() {
        return newInstance(supportFragmentProvider, analyticsProvider, shareTrackerProvider);
    }
}
