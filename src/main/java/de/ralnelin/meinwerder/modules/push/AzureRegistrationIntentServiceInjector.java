/*
 * Static setters that fill the SharedPreferences field and the active-period checker field of an
 * AzureRegistrationIntentService. Each field has two entry points: injectSharedPreferences and
 * injectActivePeriodChecker delegate to injectPreferences and injectActivePeriodCheck, so only
 * those two write to the instance.
 */
package de.ralnelin.meinwerder.modules.push;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker;

public abstract class AzureRegistrationIntentServiceInjector implements MembersInjector<AzureRegistrationIntentService> {
    public static void injectPreferences(AzureRegistrationIntentService instance,
            SharedPreferences preferences) {
        instance.sharedPreferences = preferences;
    }

    public static void injectActivePeriodCheck(AzureRegistrationIntentService instance,
            ActivePeriodChecker activePeriodCheck) {
        // The target field is checkIfAppActivePeriodIsOverUC, the same field name that the other
        // service injectors here fill.
        instance.checkIfAppActivePeriodIsOverUC = activePeriodCheck;
    }

    public static void injectSharedPreferences(AzureRegistrationIntentService instance, SharedPreferences preferences) {
        injectPreferences(instance, preferences);
    }

    public static void injectActivePeriodChecker(AzureRegistrationIntentService instance, ActivePeriodChecker activePeriodChecker) {
        injectActivePeriodCheck(instance, activePeriodChecker);
    }
}
