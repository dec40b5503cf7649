/*
 * Supplies OnboardingMigration objects to Dagger from providers of UserSettings,
 * OnboardingTutorialPrefs and AppVersionPrefs. get forwards the three stored providers to
 * newInstance, which resolves each one and builds a new migration per call. When wired to
 * AnalyticsFactory, MailerFactory and DatabaseFactory, each dependency is itself freshly built
 * from a Context.
 */
package de.ralnelin.meinwerder.di.sync;

import de.ralnelin.meinwerder.di.services.AppVersionPrefs;
import de.ralnelin.meinwerder.di.services.OnboardingTutorialPrefs;
import de.ralnelin.meinwerder.di.services.UserSettings;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class SyncServiceFactory implements Factory<OnboardingMigration> {
  private final Provider<UserSettings> analyticsProvider;

  private final Provider<OnboardingTutorialPrefs> mailerProvider;

  private final Provider<AppVersionPrefs> databaseProvider;

  public SyncServiceFactory(Provider<UserSettings> analyticsProvider,
      Provider<OnboardingTutorialPrefs> mailerProvider, Provider<AppVersionPrefs> databaseProvider) {
    this.analyticsProvider = analyticsProvider;
    this.mailerProvider = mailerProvider;
    this.databaseProvider = databaseProvider;
  }

  public static SyncServiceFactory create(Provider<UserSettings> analyticsProvider,
      Provider<OnboardingTutorialPrefs> mailerProvider, Provider<AppVersionPrefs> databaseProvider) {
    return new SyncServiceFactory(analyticsProvider, mailerProvider, databaseProvider);
  }

  public static OnboardingMigration newInstance(Provider<UserSettings> analyticsProvider,
      Provider<OnboardingTutorialPrefs> mailerProvider, Provider<AppVersionPrefs> databaseProvider) {
    // The three dependencies are resolved left to right, so a provider that throws stops
    // construction before the later providers run.
    return new OnboardingMigration(analyticsProvider.get(), mailerProvider.get(), databaseProvider.get());
  }

  @Override
  public OnboardingMigration get() {
    return newInstance(analyticsProvider, mailerProvider, databaseProvider);
  }
}
