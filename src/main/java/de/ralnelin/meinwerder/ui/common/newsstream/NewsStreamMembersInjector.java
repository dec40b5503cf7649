package de.ralnelin.meinwerder.ui.common.newsstream;

import dagger.Lazy;
import dagger.MembersInjector;
import de.ralnelin.meinwerder.config.ScreenInfo;
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider;
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository;
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository;
import de.ralnelin.meinwerder.modules.newscenter.NewsNavigator;
import de.ralnelin.meinwerder.modules.share.ShareManager;
import de.ralnelin.meinwerder.ui.u.DeepLinkNavRouter;
import de.ralnelin.meinwerder.modules.ads.BineosApi;

/**
 * Copies one value from each provider held on the fragment into the field the fragment reads;
 * nothing is cached here, so every call fetches fresh values from the providers.
 */
public final class NewsStreamMembersInjector implements MembersInjector<NewsStreamFragment> {
  @Override
  public void injectMembers(NewsStreamFragment instance) {
    // Each get() runs in the order written; a provider that fails stops injection and leaves later
    // fields unset.
    setScreenSizeConfig(instance, instance.screenSizeConfigProvider.get());
    setAuthService(instance, instance.authServiceProvider.get());
    setMatchcenterManager(instance, instance.matchcenterManagerProvider.get());
    setNewsCenterService(instance, instance.newsCenterServiceProvider.get());
    setNavigation(instance, instance.navigationProvider.get());
    setShareService(instance, instance.shareServiceProvider.get());
    setNewsCenterRepository(instance, instance.newsCenterRepositoryProvider.get());
    // The Lazy itself is stored, not its value, so BineosApi is only built when the fragment first
    // asks for it, unlike every other field here.
    setBineosApiProvider(instance, instance.bineosApiProvider);
    // Both this field and matchcenterManager take a MatchcenterRepository, but from different
    // providers, so the two may hold distinct instances.
    setMatchcenterFallback(instance, instance.matchcenterFallbackProvider.get());
  }

  public static void setScreenSizeConfig(NewsStreamFragment instance,
      ScreenInfo screenSizeConfig) {
    instance.screenSizeConfig = screenSizeConfig;
  }

  /**
   * Setter names follow the provider names, not the target fields, so check the assignment before
   * renaming either side.
   */
  public static void setAuthService(NewsStreamFragment instance, SessionInfoProvider authService) {
    instance.userParametersManager = authService;
  }

  public static void setMatchcenterManager(NewsStreamFragment instance,
      MatchcenterRepository matchcenterManager) {
    instance.matchcenterManager = matchcenterManager;
  }

  public static void setNewsCenterService(NewsStreamFragment instance,
      NewsCenterRepository newsCenterService) {
    instance.newsCenterManager = newsCenterService;
  }

  public static void setNavigation(NewsStreamFragment instance, DeepLinkNavRouter navigation) {
    instance.navHelper = navigation;
  }

  public static void setShareService(NewsStreamFragment instance, ShareManager shareService) {
    instance.sharingManager = shareService;
  }

  public static void setNewsCenterRepository(NewsStreamFragment instance,
      NewsNavigator newsCenterRepository) {
    instance.newsNav = newsCenterRepository;
  }

  public static void setBineosApiProvider(NewsStreamFragment instance,
      Lazy<BineosApi> bineosApiProvider) {
    instance.bineosApi = bineosApiProvider;
  }

  public static void setMatchcenterFallback(NewsStreamFragment instance,
      MatchcenterRepository matchcenterFallback) {
    instance.matchcenterRepository = matchcenterFallback;
  }
}
