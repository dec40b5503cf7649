/*
 * Creates a ScreenAdTrigger from an AdBannerProvider and OnboardingTutorialPrefs, both supplied by
 * Dagger providers. The constructor and create only store the providers; the work happens when get
 * calls the static newInstance, which yields a new trigger per call.
 */
package de.ralnelin.meinwerder.modules.ads;

import de.ralnelin.meinwerder.di.services.OnboardingTutorialPrefs;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class AdsRepositoryFactory implements Factory<ScreenAdTrigger> {
  private final Provider<AdBannerProvider> adsClient;
  private final Provider<OnboardingTutorialPrefs> configRepository;

  public AdsRepositoryFactory(Provider<AdBannerProvider> adsClient,
      Provider<OnboardingTutorialPrefs> configRepository) {
    this.adsClient = adsClient;
    this.configRepository = configRepository;
  }

  public static AdsRepositoryFactory create(Provider<AdBannerProvider> adsClient,
      Provider<OnboardingTutorialPrefs> configRepository) {
    return new AdsRepositoryFactory(adsClient, configRepository);
  }

  public static ScreenAdTrigger newInstance(Provider<AdBannerProvider> adsClient,
      Provider<OnboardingTutorialPrefs> configRepository) {
    // Both get calls run before the constructor, left to right, so each new ScreenAdTrigger
    // receives whatever instances the providers hand out at that moment.
    return new ScreenAdTrigger(adsClient.get(), configRepository.get());
  }

  @Override
  public ScreenAdTrigger get() {
    return newInstance(adsClient, configRepository);
  }
}
