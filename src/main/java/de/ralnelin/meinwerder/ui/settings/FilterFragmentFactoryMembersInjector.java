/*
 * Static setters that each assign one dependency to the matching field of a FilterFragmentFactory.
 * They are independent of each other and can run in any order; calling one again replaces the
 * earlier value.
 */
package de.ralnelin.meinwerder.ui.settings;

import de.ralnelin.meinwerder.di.news.NewsSettingsManager;
import de.ralnelin.meinwerder.modules.billing.PurchaseManager;
import de.ralnelin.meinwerder.modules.push.PushRegistrationManager;

/**
 * Each setter writes one field of the settings list fragment; no validation.
 */
public final class FilterFragmentFactoryMembersInjector {

    /**
     * Fills the field the fragment uses to load and save its settings.
     */
    public static void injectNewsSettingsRepository(FilterFragmentFactory instance, NewsSettingsManager manager) {
        instance.newsSettingsRepository = manager;
    }

    public static void injectPushRegistrationManager(FilterFragmentFactory instance, PushRegistrationManager manager) {
        instance.pushRegistrationManager = manager;
    }

    public static void injectPurchaseManager(FilterFragmentFactory instance, PurchaseManager manager) {
        instance.purchaseManager = manager;
    }
}
