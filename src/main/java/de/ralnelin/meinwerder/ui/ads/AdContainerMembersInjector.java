/*
 * Dagger field-injection helpers for FullscreenAdFragment that match the banner injector: each
 * static method assigns one dependency directly to a package-visible field. injectAdBannerProvider
 * and injectSessionInfoProvider only forward to injectAdManager and injectSessionManager, so
 * either name fills the same field.
 */
package de.ralnelin.meinwerder.ui.ads;

import de.ralnelin.meinwerder.modules.ads.AdBannerProvider;
import de.ralnelin.meinwerder.modules.ads.BineosApi;
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider;
import dagger.Lazy;

public abstract class AdContainerMembersInjector implements dagger.MembersInjector<FullscreenAdFragment> {
    public static void injectAdManager(FullscreenAdFragment instance, AdBannerProvider abpProvider) {
        instance.adBannerProvider = abpProvider;
    }

    public static void injectSessionManager(FullscreenAdFragment fullscreenAdFragment,
                                            SessionInfoProvider sessionInfoProvider) {
        // The session provider is stored in the field named userParametersManager.
        fullscreenAdFragment.userParametersManager = sessionInfoProvider;
    }

    public static void injectBineosApi(FullscreenAdFragment instance,
                                       Lazy<BineosApi> apiProvider) {
        // Keeping the Lazy defers building BineosApi until its first get().
        instance.bineosApi = apiProvider;
    }

    public static void injectAdBannerProvider(FullscreenAdFragment instance, AdBannerProvider adBannerProvider) {
        injectAdManager(instance, adBannerProvider);
    }

    public static void injectSessionInfoProvider(FullscreenAdFragment instance, SessionInfoProvider sessionInfoProvider) {
        injectSessionManager(instance, sessionInfoProvider);
    }
}
