/*
 * Static setter that assigns a CardbackProvider straight to a DealAnimationPresenter's
 * cardbackDataSource field, storing even null unchecked.
 */
package de.ralnelin.meinwerder.ui.quartet;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.modules.ads.CardbackProvider;

public abstract class AdsMembersInjector implements MembersInjector<DealAnimationPresenter> {
    public static void injectAdsModule(DealAnimationPresenter instance, CardbackProvider cardbackDataSource) {
        instance.cardbackDataSource = cardbackDataSource;
    }
}
