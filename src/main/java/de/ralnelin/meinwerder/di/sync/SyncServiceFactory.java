package de.ralnelin.meinwerder.di.sync;

import de.ralnelin.meinwerder.di.services.AppVersionPrefs;
import de.ralnelin.meinwerder.di.services.OnboardingTutorialPrefs;
import de.ralnelin.meinwerder.di.services.UserSettings;

/**
 * Factory for OnboardingMigration. The field names do not match the types they provide, so go by
 * the generic types.
 */
public final class SyncServiceFactory implements e.c.b_2<OnboardingMigration> {
  private final h.a.a_2<UserSettings> analyticsProvider;

  private final h.a.a_2<OnboardingTutorialPrefs> mailerProvider;

  private final h.a.a_2<AppVersionPrefs> databaseProvider;

  public SyncServiceFactory(h.a.a_2<UserSettings> analyticsProvider,
      h.a.a_2<OnboardingTutorialPrefs> mailerProvider, h.a.a_2<AppVersionPrefs> databaseProvider) {
    this.analyticsProvider = analyticsProvider;
    this.mailerProvider = mailerProvider;
    this.databaseProvider = databaseProvider;
  }

  public static SyncServiceFactory create(h.a.a_2<UserSettings> analyticsProvider,
      h.a.a_2<OnboardingTutorialPrefs> mailerProvider, h.a.a_2<AppVersionPrefs> databaseProvider) {
    return new SyncServiceFactory(analyticsProvider, mailerProvider, databaseProvider);
  }

  /**
   * Argument order matters: UserSettings, then OnboardingTutorialPrefs, then AppVersionPrefs,
   * matching the OnboardingMigration constructor.
   */
  public static OnboardingMigration newInstance(h.a.a_2<UserSettings> analyticsProvider,
      h.a.a_2<OnboardingTutorialPrefs> mailerProvider, h.a.a_2<AppVersionPrefs> databaseProvider) {
    // All three providers are resolved eagerly on each call, so every dependency is fetched before
    // the migration is built.
    return new OnboardingMigration(analyticsProvider.get(), mailerProvider.get(), databaseProvider.get());
  }

  @Override
  public OnboardingMigration get() {
    return newInstance(analyticsProvider, mailerProvider, databaseProvider);
  }
}
