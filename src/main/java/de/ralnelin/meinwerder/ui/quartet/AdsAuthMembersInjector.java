/*
 * Static setters that fill four fields of a QuartetGameFragment by direct assignment. Each writes
 * a different field, so they can be called in any order. The fields must remain visible within
 * this package.
 */
package de.ralnelin.meinwerder.ui.quartet;

import dagger.Lazy;
import dagger.MembersInjector;
import de.ralnelin.meinwerder.modules.ads.BineosApi;
import de.ralnelin.meinwerder.modules.ads.CardbackProvider;
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider;
import de.ralnelin.meinwerder.modules.quartet.QuartetFragment;

public abstract class AdsAuthMembersInjector implements MembersInjector<QuartetGameFragment> {
    /**
     * Stores the Lazy wrapper itself rather than a BineosApi, so the fragment obtains the instance
     * later through Lazy.get().
     */
    public static void injectBineosApi(QuartetGameFragment instance, Lazy<BineosApi> bineosApiProvider) {
        instance.bineosApi = bineosApiProvider;
    }

    public static void injectAdsModule(QuartetGameFragment instance, CardbackProvider dataSource) {
        instance.cardbackAdsDataSource = dataSource;
    }

    public static void injectAuthModule(QuartetGameFragment instance, SessionInfoProvider sessionInfoProvider) {
        instance.userParametersManager = sessionInfoProvider;
    }

    public static void injectQuartetModule(QuartetGameFragment instance, QuartetFragment quartetFragment) {
        instance.gameManager = quartetFragment;
    }
}
