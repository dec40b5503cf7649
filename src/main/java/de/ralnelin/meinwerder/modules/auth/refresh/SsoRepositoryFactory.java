package de.ralnelin.meinwerder.modules.auth.refresh;

import de.ralnelin.meinwerder.modules.auth.SsoApi;

/**
 * Each get() builds a SsoTokenRefresher; the SsoApi provider is passed wrapped by e.c.a_2.a rather
 * than resolved.
 */
public final class SsoRepositoryFactory implements e.c.b_2<SsoTokenRefresher> {
  private final h.a.a_2<SsoApi> ssoApi;

  public SsoRepositoryFactory(h.a.a_2<SsoApi> ssoApi) {
    this.ssoApi = ssoApi;
  }

  public static SsoRepositoryFactory create(h.a.a_2<SsoApi> ssoApi) {
    return new SsoRepositoryFactory(ssoApi);
  }

  public static SsoTokenRefresher newInstance(h.a.a_2<SsoApi> ssoApi) {
    return new SsoTokenRefresher(e.c.a_2.a(ssoApi));
  }

  @Override
  public SsoTokenRefresher get() {
    return newInstance(ssoApi);
  }
}
