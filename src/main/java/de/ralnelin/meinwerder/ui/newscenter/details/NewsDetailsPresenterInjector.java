/*
 * Static helpers wire eight collaborators into a NewsDetailsFragment by plain field writes: the
 * auth manager, news repository, deep-link router, session info, share manager, AdjustSdkHelper,
 * screen info and purchase manager. Each method sets a different field, so the calls are
 * independent and may run in any order. None checks for null, and a repeat call simply overwrites
 * the earlier value.
 */
package de.ralnelin.meinwerder.ui.newscenter.details;

import de.ralnelin.meinwerder.di.cache.AdjustSdkHelper;
import de.ralnelin.meinwerder.config.ScreenInfo;
import de.ralnelin.meinwerder.modules.auth.AuthManager;
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider;
import de.ralnelin.meinwerder.modules.billing.PurchaseManager;
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository;
import de.ralnelin.meinwerder.modules.share.ShareManager;
import de.ralnelin.meinwerder.ui.u.DeepLinkNavRouter;

public abstract class NewsDetailsPresenterInjector implements dagger.MembersInjector<NewsDetailsFragment> {
  public static void injectAuthService(NewsDetailsFragment instance,
      AuthManager authService) {
    instance.authManager = authService;
  }

  /**
   * Stored in newsMgr, not in a field named after the repository type.
   */
  public static void injectNewsCenterRepository(NewsDetailsFragment instance,
      NewsCenterRepository newsManager) {
    instance.newsMgr = newsManager;
  }

  public static void injectDeepLinkNavRouter(NewsDetailsFragment instance,
      DeepLinkNavRouter uiSettings) {
    instance.deepLinkNavRouter = uiSettings;
  }

  /**
   * The SessionInfoProvider is kept in the field userParametersManager.
   */
  public static void injectSessionInfoProvider(NewsDetailsFragment instance,
      SessionInfoProvider authTokenStore) {
    instance.userParametersManager = authTokenStore;
  }

  public static void injectShareManager(NewsDetailsFragment instance,
      ShareManager shareService) {
    instance.shareMgr = shareService;
  }

  public static void injectAdjustSdkHelper(NewsDetailsFragment instance,
      AdjustSdkHelper adjust) {
    instance.adjust = adjust;
  }

  public static void injectScreenInfo(NewsDetailsFragment instance, ScreenInfo screenSizeConfig) {
    instance.screenSizeConfig = screenSizeConfig;
  }

  /**
   * The PurchaseManager is kept in the field billingManager.
   */
  public static void injectPurchaseManager(NewsDetailsFragment instance,
      PurchaseManager billingManager) {
    instance.billingManager = billingManager;
  }
}
