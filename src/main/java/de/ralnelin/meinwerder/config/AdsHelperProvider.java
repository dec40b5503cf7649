/*
 * Dagger factory for ScreenInfo. It keeps one BaseActivity provider, and every get call constructs
 * a new ScreenInfo from whatever that provider returns at that moment.
 */
package de.ralnelin.meinwerder.config;

import dagger.internal.Factory;
import de.ralnelin.meinwerder.base.BaseActivity;
import javax.inject.Provider;

public final class AdsHelperProvider implements Factory<ScreenInfo> {
  private final Provider<BaseActivity> appComponentProvider;

  public AdsHelperProvider(Provider<BaseActivity> appComponentProvider) {
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public ScreenInfo get() {
    return newInstance(appComponentProvider);
  }

  public static AdsHelperProvider create(Provider<BaseActivity> appComponentProvider) {
    return new AdsHelperProvider(appComponentProvider);
  }

  /**
   * Shared by get and by direct callers, and the provider is queried once for each new instance.
   */
  public static ScreenInfo newInstance(Provider<BaseActivity> appComponentProvider) {
    return new ScreenInfo(appComponentProvider.get());
  }
}
