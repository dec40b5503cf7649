/*
 * Copies dependencies into NewsStreamFragment's fields through static methods, each doing one
 * plain assignment with no null or duplicate checks. The methods share no state and need no call
 * order, so a caller fills a fragment by calling each one with the same instance. The class is
 * abstract and declares no injectMembers of its own, so it is used only through these static
 * methods. Calling a method twice just overwrites the earlier value.
 */
package de.ralnelin.meinwerder.ui.common.newsstream;

import dagger.Lazy;
import de.ralnelin.meinwerder.config.ScreenInfo;
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider;
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository;
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository;
import de.ralnelin.meinwerder.modules.newscenter.NewsNavigator;
import de.ralnelin.meinwerder.modules.share.ShareManager;
import de.ralnelin.meinwerder.ui.u.DeepLinkNavRouter;
import de.ralnelin.meinwerder.modules.ads.BineosApi;

public abstract class NewsStreamMembersInjector implements dagger.MembersInjector<NewsStreamFragment> {
  public static void injectScreenInfo(NewsStreamFragment instance,
      ScreenInfo screenSizeConfig) {
    instance.screenSizeConfig = screenSizeConfig;
  }

  public static void injectSessionInfoProvider(NewsStreamFragment instance, SessionInfoProvider authService) {
    instance.userParametersManager = authService;
  }

  /**
   * Writes matchcenterManager. injectMatchCenterPresenter takes the same type but writes
   * matchcenterRepository, so both calls are needed to set both fields.
   */
  public static void injectLivePresenter(NewsStreamFragment instance,
      MatchcenterRepository matchcenterManager) {
    instance.matchcenterManager = matchcenterManager;
  }

  public static void injectNewsCenterRepository(NewsStreamFragment instance,
      NewsCenterRepository newsCenterService) {
    instance.newsCenterManager = newsCenterService;
  }

  public static void injectDeepLinkNavRouter(NewsStreamFragment instance, DeepLinkNavRouter navigation) {
    instance.navHelper = navigation;
  }

  public static void injectShareManager(NewsStreamFragment instance, ShareManager shareService) {
    instance.sharingManager = shareService;
  }

  public static void injectNewsNavigator(NewsStreamFragment instance,
      NewsNavigator newsCenterRepository) {
    instance.newsNav = newsCenterRepository;
  }

  /**
   * Stores the Lazy wrapper itself rather than a BineosApi, so the API object is only obtained
   * when the fragment calls get() on it.
   */
  public static void injectBineosApi(NewsStreamFragment instance,
      Lazy<BineosApi> bineosApiProvider) {
    instance.bineosApi = bineosApiProvider;
  }

  public static void injectMatchCenterPresenter(NewsStreamFragment instance,
      MatchcenterRepository matchcenterFallback) {
    instance.matchcenterRepository = matchcenterFallback;
  }
}
