package de.ralnelin.meinwerder.modules.ads;

import de.ralnelin.meinwerder.di.services.OnboardingTutorialPrefs;

/**
 * Each get() creates a new ScreenAdTrigger from the current AdBannerProvider and
 * OnboardingTutorialPrefs values.
 */
public final class AdsRepositoryFactory implements e.c.b_2<ScreenAdTrigger> {
  private final h.a.a_2<AdBannerProvider> adsClient;
  private final h.a.a_2<OnboardingTutorialPrefs> configRepository;

  public AdsRepositoryFactory(h.a.a_2<AdBannerProvider> adsClient,
      h.a.a_2<OnboardingTutorialPrefs> configRepository) {
    this.adsClient = adsClient;
    this.configRepository = configRepository;
  }

  public static AdsRepositoryFactory create(h.a.a_2<AdBannerProvider> adsClient,
      h.a.a_2<OnboardingTutorialPrefs> configRepository) {
    return new AdsRepositoryFactory(adsClient, configRepository);
  }

  /**
   * Both providers are resolved eagerly, adsClient before configRepository, when the trigger is
   * constructed.
   */
  public static ScreenAdTrigger newInstance(h.a.a_2<AdBannerProvider> adsClient,
      h.a.a_2<OnboardingTutorialPrefs> configRepository) {
    return new ScreenAdTrigger(adsClient.get(), configRepository.get());
  }

  @Override
  public ScreenAdTrigger get() {
    return newInstance(adsClient, configRepository);
  }
}
