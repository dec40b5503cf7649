package de.ralnelin.meinwerder.fanstatus;

import de.ralnelin.meinwerder.analytics.AnalyticsTracker;
import de.ralnelin.meinwerder.di.services.UserSettings;

/**
 * Every get() call constructs a fresh SegmentationDialogController from the current values of both
 * providers.
 */
public final class FanStatusFactory implements e.c.b_2<SegmentationDialogController> {
  private final h.a.a_2<AnalyticsTracker> preferenceStore;
  private final h.a.a_2<UserSettings> userRepository;

  public FanStatusFactory(h.a.a_2<AnalyticsTracker> preferenceStore,
      h.a.a_2<UserSettings> userRepository) {
    this.preferenceStore = preferenceStore;
    this.userRepository = userRepository;
  }

  public static FanStatusFactory create(h.a.a_2<AnalyticsTracker> preferenceStore,
      h.a.a_2<UserSettings> userRepository) {
    return new FanStatusFactory(preferenceStore, userRepository);
  }

  /**
   * Arguments are resolved in declaration order: the AnalyticsTracker provider first, then
   * UserSettings.
   */
  public static SegmentationDialogController newInstance(
      h.a.a_2<AnalyticsTracker> preferenceStore, h.a.a_2<UserSettings> userRepository) {
    return new SegmentationDialogController(preferenceStore.get(), userRepository.get());
  }

  @Override
  public SegmentationDialogController get() {
    return newInstance(preferenceStore, userRepository);
  }
}
