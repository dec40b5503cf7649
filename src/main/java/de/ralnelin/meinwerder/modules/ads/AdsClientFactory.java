/*
 * Supplies AdBannerProvider instances for Dagger, pairing a lazily resolved BineosApi with an
 * eagerly resolved SessionInfoProvider; each get call builds a new AdBannerProvider through
 * newInstance.
 */
package de.ralnelin.meinwerder.modules.ads;

import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.DoubleCheck;

public final class AdsClientFactory implements Factory<AdBannerProvider> {
  private final Provider<BineosApi> bineosApi;
  private final Provider<SessionInfoProvider> authManager;

  public AdsClientFactory(Provider<BineosApi> bineosApi,
      Provider<SessionInfoProvider> authManager) {
    this.bineosApi = bineosApi;
    this.authManager = authManager;
  }

  public static AdsClientFactory create(Provider<BineosApi> bineosApi,
      Provider<SessionInfoProvider> authManager) {
    return new AdsClientFactory(bineosApi, authManager);
  }

  public static AdBannerProvider newInstance(Provider<BineosApi> bineosApi,
      Provider<SessionInfoProvider> authManager) {
    // DoubleCheck.lazy defers bineosApi.get until the Lazy is first used and then reuses that one
    // result, while authManager is fetched immediately.
    return new AdBannerProvider(DoubleCheck.lazy(bineosApi), authManager.get());
  }

  @Override
  public AdBannerProvider get() {
    return newInstance(bineosApi, authManager);
  }
}
