package de.ralnelin.meinwerder.modules.ads;

import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider;

/**
 * Builds an AdBannerProvider per get(); the BineosApi provider is passed wrapped instead of
 * resolved.
 */
public final class AdsClientFactory implements e.c.b_2<AdBannerProvider> {
  private final h.a.a_2<BineosApi> bineosApi;
  private final h.a.a_2<SessionInfoProvider> authManager;

  public AdsClientFactory(h.a.a_2<BineosApi> bineosApi,
      h.a.a_2<SessionInfoProvider> authManager) {
    this.bineosApi = bineosApi;
    this.authManager = authManager;
  }

  public static AdsClientFactory create(h.a.a_2<BineosApi> bineosApi,
      h.a.a_2<SessionInfoProvider> authManager) {
    return new AdsClientFactory(bineosApi, authManager);
  }

  public static AdBannerProvider newInstance(h.a.a_2<BineosApi> bineosApi,
      h.a.a_2<SessionInfoProvider> authManager) {
    // bineosApi goes through e.c.a_2.a, so no BineosApi instance is obtained here; authManager is
    // resolved at once.
    return new AdBannerProvider(e.c.a_2.a(bineosApi), authManager.get());
  }

  @Override
  public AdBannerProvider get() {
    return newInstance(bineosApi, authManager);
  }
}
