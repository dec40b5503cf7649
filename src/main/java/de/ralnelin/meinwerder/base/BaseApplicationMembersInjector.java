/*
 * Static setters that each assign one dependency straight into a package-visible BaseApplication
 * field, with no null check, so null is stored as given and a second call overwrites the first.
 */
package de.ralnelin.meinwerder.base;

import de.ralnelin.meinwerder.analytics.AnalyticsTracker;
import de.ralnelin.meinwerder.di.analytics.IVWTracker;
import de.ralnelin.meinwerder.di.cache.AdjustSdkHelper;
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker;
import de.ralnelin.meinwerder.di.sync.OnboardingMigration;

import dagger.MembersInjector;

public abstract class BaseApplicationMembersInjector implements MembersInjector<BaseApplication> {
  public static void injectAdjustSdkHelper(BaseApplication application, AdjustSdkHelper adjustSdkHelper) {
    application.adjustSdkHelper = adjustSdkHelper;
  }

  public static void injectStatsTracker(BaseApplication application, AnalyticsTracker statsTracker) {
    application.statsTracker = statsTracker;
  }

  public static void injectIvwTracker(BaseApplication application, IVWTracker ivwTracker) {
    application.ivwTracker = ivwTracker;
  }

  /**
   * The OnboardingMigration argument lands in the field named appUpdate.
   */
  public static void injectAppUpdate(BaseApplication application, OnboardingMigration appUpdate) {
    application.appUpdate = appUpdate;
  }

  /**
   * The checker lands in checkIfAppActivePeriodIsOverUC, the field that BaseApplication code must
   * read.
   */
  public static void injectActivePeriodChecker(BaseApplication application, ActivePeriodChecker activePeriodChecker) {
    application.checkIfAppActivePeriodIsOverUC = activePeriodChecker;
  }
}
