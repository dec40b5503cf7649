/*
 * Builds a SegmentationDialogController for Dagger from an AnalyticsTracker and a UserSettings,
 * each taken from its provider. get delegates to the static newInstance, so both paths resolve the
 * providers anew and return a fresh controller on every call; no instance is cached in this
 * factory.
 */
package de.ralnelin.meinwerder.fanstatus;

import de.ralnelin.meinwerder.analytics.AnalyticsTracker;
import de.ralnelin.meinwerder.di.services.UserSettings;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class FanStatusFactory implements Factory<SegmentationDialogController> {
  private final Provider<AnalyticsTracker> preferenceStore;
  private final Provider<UserSettings> userRepository;

  public FanStatusFactory(Provider<AnalyticsTracker> preferenceStore,
      Provider<UserSettings> userRepository) {
    this.preferenceStore = preferenceStore;
    this.userRepository = userRepository;
  }

  public static FanStatusFactory create(Provider<AnalyticsTracker> preferenceStore,
      Provider<UserSettings> userRepository) {
    return new FanStatusFactory(preferenceStore, userRepository);
  }

  public static SegmentationDialogController newInstance(
      Provider<AnalyticsTracker> preferenceStore, Provider<UserSettings> userRepository) {
    // Both providers are resolved eagerly, left to right, so a failure in either surfaces before
    // the controller exists.
    return new SegmentationDialogController(preferenceStore.get(), userRepository.get());
  }

  @Override
  public SegmentationDialogController get() {
    return newInstance(preferenceStore, userRepository);
  }
}
