/*
 * Creates SsoTokenRefresher objects whose single dependency, SsoApi, is passed as a Dagger Lazy,
 * so the API is fetched only when the refresher first asks for it and is reused afterwards.
 */
package de.ralnelin.meinwerder.modules.auth.refresh;

import de.ralnelin.meinwerder.modules.auth.SsoApi;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.DoubleCheck;

public final class SsoRepositoryFactory implements Factory<SsoTokenRefresher> {
  private final Provider<SsoApi> ssoApi;

  public SsoRepositoryFactory(Provider<SsoApi> ssoApi) {
    this.ssoApi = ssoApi;
  }

  public static SsoRepositoryFactory create(Provider<SsoApi> ssoApi) {
    return new SsoRepositoryFactory(ssoApi);
  }

  public static SsoTokenRefresher newInstance(Provider<SsoApi> ssoApi) {
    return new SsoTokenRefresher(DoubleCheck.lazy(ssoApi));
  }

  @Override
  public SsoTokenRefresher get() {
    return newInstance(ssoApi);
  }
}
