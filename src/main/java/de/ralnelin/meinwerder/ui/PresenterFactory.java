/*
 * Creates StartTutorial objects for the injection graph from five providers: onboarding prefs, the
 * hosting FragmentActivity, a status bar helper, an RxBus and ScreenInfo. get hands the stored
 * providers to newInstance, which resolves each one and passes the results to the StartTutorial
 * constructor in a fixed order.
 */
package de.ralnelin.meinwerder.ui;

import android.support.v4.app.FragmentActivity;
import dagger.internal.Factory;
import de.ralnelin.meinwerder.config.ScreenInfo;
import de.ralnelin.meinwerder.di.services.OnboardingTutorialPrefs;
import de.ralnelin.meinwerder.ui.common.StatusBarToolbarHelper;
import javax.inject.Provider;

public final class PresenterFactory implements Factory<StartTutorial> {
    private final Provider<FragmentActivity> activityProvider;
    private final Provider<StatusBarToolbarHelper> commonProvider;
    private final Provider<OnboardingTutorialPrefs> dataProvider;
    private final Provider<app.util.RxBus> eventBusProvider;
    private final Provider<ScreenInfo> settingsProvider;

    /**
     * Parameters come in constructor-argument order, with dataProvider first, not in field order.
     * create and newInstance use the same order, so reordering one means reordering all three.
     */
    public PresenterFactory(Provider<OnboardingTutorialPrefs> dataProvider, Provider<FragmentActivity> activityProvider, Provider<StatusBarToolbarHelper> commonProvider, Provider<app.util.RxBus> eventBusProvider, Provider<ScreenInfo> settingsProvider) {
        this.dataProvider = dataProvider;
        this.activityProvider = activityProvider;
        this.commonProvider = commonProvider;
        this.eventBusProvider = eventBusProvider;
        this.settingsProvider = settingsProvider;
    }

    public static PresenterFactory create(Provider<OnboardingTutorialPrefs> dataProvider, Provider<FragmentActivity> activityProvider, Provider<StatusBarToolbarHelper> commonProvider, Provider<app.util.RxBus> eventBusProvider, Provider<ScreenInfo> settingsProvider) {
        return new PresenterFactory(dataProvider, activityProvider, commonProvider, eventBusProvider, settingsProvider);
    }

    public static StartTutorial newInstance(Provider<OnboardingTutorialPrefs> dataProvider, Provider<FragmentActivity> activityProvider, Provider<StatusBarToolbarHelper> commonProvider, Provider<app.util.RxBus> eventBusProvider, Provider<ScreenInfo> settingsProvider) {
        // Each call resolves all five providers again and builds a new StartTutorial. Nothing is
        // cached here, so any sharing comes only from how the providers themselves are scoped.
        return new StartTutorial(dataProvider.get(), activityProvider.get(), commonProvider.get(), eventBusProvider.get(), settingsProvider.get());
    }

    @Override
    public StartTutorial get() {
        return newInstance(this.dataProvider, this.activityProvider, this.commonProvider, this.eventBusProvider, this.settingsProvider);
    }
}
