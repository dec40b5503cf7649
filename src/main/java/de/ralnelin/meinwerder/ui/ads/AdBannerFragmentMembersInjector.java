/*
 * Dagger field-injection helpers that write dependencies straight into an AdBannerFragment's
 * package-visible fields. Each static method is a single assignment, and the two later methods are
 * alternate names that delegate to the earlier ones, so either name fills the same field.
 */
package de.ralnelin.meinwerder.ui.ads;

import de.ralnelin.meinwerder.modules.ads.AdBannerProvider;
import de.ralnelin.meinwerder.modules.ads.BineosApi;
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider;
import dagger.Lazy;

public abstract class AdBannerFragmentMembersInjector implements dagger.MembersInjector<AdBannerFragment> {
    public static void injectAdManager(AdBannerFragment instance, AdBannerProvider abpProvider) {
        instance.adBannerProvider = abpProvider;
    }

    public static void injectSessionManager(AdBannerFragment adBannerFragment,
                                            SessionInfoProvider sessionInfoProvider) {
        // The session provider is stored in the field named userParametersManager.
        adBannerFragment.userParametersManager = sessionInfoProvider;
    }

    public static void injectBineosApi(AdBannerFragment instance,
                                       Lazy<BineosApi> apiProvider) {
        // Stores the Lazy wrapper itself, so BineosApi is created only when the fragment first
        // calls get() on it.
        instance.bineosApi = apiProvider;
    }

    public static void injectAdBannerProvider(AdBannerFragment instance, AdBannerProvider adBannerProvider) {
        injectAdManager(instance, adBannerProvider);
    }

    public static void injectSessionInfoProvider(AdBannerFragment instance, SessionInfoProvider sessionInfoProvider) {
        injectSessionManager(instance, sessionInfoProvider);
    }
}
