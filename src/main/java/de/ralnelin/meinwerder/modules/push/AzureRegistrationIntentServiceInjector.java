package de.ralnelin.meinwerder.modules.push;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker;

/**
 * Plain field assignments; call them before the service uses sharedPreferences or
 * activePeriodCheck.
 */
public abstract class AzureRegistrationIntentServiceInjector implements MembersInjector<AzureRegistrationIntentService> {
    public static void injectSharedPreferences(AzureRegistrationIntentService instance,
            SharedPreferences preferences) {
        instance.sharedPreferences = preferences;
    }

    public static void injectActivePeriodChecker(AzureRegistrationIntentService instance,
            ActivePeriodChecker activePeriodCheck) {
        instance.checkIfAppActivePeriodIsOverUC = activePeriodCheck;
    }
}
