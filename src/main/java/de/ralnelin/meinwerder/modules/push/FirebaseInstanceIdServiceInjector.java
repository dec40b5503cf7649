/*
 * Static setters for the three injected fields of a FirebaseInstanceIdService: an AdjustSdkHelper,
 * an active-period checker and a PushRegistrationManager. injectActivePeriodChecker and
 * injectPushRegistrationManager forward to injectActivePeriodCheck and injectPushManager, which
 * perform the writes, so the field assignment for each dependency lives in one place.
 */
package de.ralnelin.meinwerder.modules.push;

import dagger.MembersInjector;
import de.ralnelin.meinwerder.di.cache.AdjustSdkHelper;
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker;

public abstract class FirebaseInstanceIdServiceInjector implements MembersInjector<FirebaseInstanceIdService> {
    public static void injectAdjustSdkHelper(FirebaseInstanceIdService instance,
            AdjustSdkHelper adjustSdkHelper) {
        instance.adjustSdkHelper = adjustSdkHelper;
    }

    public static void injectActivePeriodCheck(FirebaseInstanceIdService instance,
            ActivePeriodChecker activePeriodCheck) {
        instance.checkIfAppActivePeriodIsOverUC = activePeriodCheck;
    }

    public static void injectPushManager(FirebaseInstanceIdService instance,
            PushRegistrationManager azureManager) {
        // The PushRegistrationManager is stored in the field named azureManager.
        instance.azureManager = azureManager;
    }

    public static void injectActivePeriodChecker(FirebaseInstanceIdService instance, ActivePeriodChecker activePeriodChecker) {
        injectActivePeriodCheck(instance, activePeriodChecker);
    }

    public static void injectPushRegistrationManager(FirebaseInstanceIdService instance, PushRegistrationManager manager) {
        injectPushManager(instance, manager);
    }
}
