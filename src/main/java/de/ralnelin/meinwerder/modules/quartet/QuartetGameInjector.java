/*
 * Sets the AnalyticsTracker field of a QuartetFragment; whatever the class name says, the
 * injection target is the fragment.
 */
package de.ralnelin.meinwerder.modules.quartet;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.analytics.AnalyticsTracker;

public abstract class QuartetGameInjector implements MembersInjector<QuartetFragment> {
    public static void injectAnalytics(QuartetFragment instance, AnalyticsTracker analytics) {
        instance.analytics = analytics;
    }
}
