/*
 * Static setters that each assign one dependency into a package-visible BaseActivity field.
 * Nothing is checked for null. Because BaseActivity subclasses share these fields, one setter
 * fills the field for an instance of any subclass.
 */
package de.ralnelin.meinwerder.base;

import de.ralnelin.meinwerder.config.ScreenInfo;
import de.ralnelin.meinwerder.di.core.RatingReminder;
import de.ralnelin.meinwerder.di.storage.GoodbyeRedirector;
import de.ralnelin.meinwerder.modules.ads.AdBannerProvider;

import dagger.MembersInjector;

public abstract class BaseMembersInjector implements MembersInjector<BaseActivity> {
  public static void injectScreenSizeConfig(BaseActivity instance, ScreenInfo screenSizeConfig) {
    instance.screenSizeConfig = screenSizeConfig;
  }

  public static void injectAppRatingTrigger(BaseActivity instance, RatingReminder appRatingTrigger) {
    instance.appRatingTrigger = appRatingTrigger;
  }

  /**
   * A GoodbyeRedirector is stored in the field named disableAppUC.
   */
  public static void injectDisableAppUC(BaseActivity instance, GoodbyeRedirector disableAppUC) {
    instance.disableAppUC = disableAppUC;
  }

  public static void injectAdBannerProvider(BaseActivity instance, AdBannerProvider adBannerProvider) {
    instance.adBannerProvider = adBannerProvider;
  }
}
