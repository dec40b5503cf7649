/*
 * Static setters for a FirebaseService's injected fields: an active-period checker, UserSettings,
 * a NotificationsPresenter and a lazily resolved ObjectMapper. As in the other push injectors, the
 * type-named methods injectActivePeriodChecker and injectUserSettings only forward to
 * injectActivePeriodCheck and injectMessageDispatcher.
 */
package de.ralnelin.meinwerder.modules.push;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.Lazy;
import dagger.MembersInjector;
import de.ralnelin.meinwerder.di.services.UserSettings;
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker;
import de.ralnelin.meinwerder.ui.notifications.NotificationsPresenter;

public abstract class FirebaseServiceInjector implements MembersInjector<FirebaseService> {
    public static void injectActivePeriodCheck(FirebaseService instance,
            ActivePeriodChecker activePeriodCheck) {
        instance.checkIfAppActivePeriodIsOverUC = activePeriodCheck;
    }

    public static void injectMessageDispatcher(FirebaseService instance,
            UserSettings messageDispatcher) {
        // The UserSettings value is stored in userSettingsRepository, whatever the parameter is
        // called.
        instance.userSettingsRepository = messageDispatcher;
    }

    public static void injectNotificationsPresenter(FirebaseService instance,
            NotificationsPresenter notificationsPresenter) {
        instance.notificationsPresenter = notificationsPresenter;
    }

    public static void injectObjectMapper(FirebaseService instance,
            Lazy<ObjectMapper> mapper) {
        // The mapper is kept as a Dagger Lazy, so the service resolves it only when it is first
        // needed. Repeated get() calls on the same Lazy return the same object.
        instance.mapper = mapper;
    }

    public static void injectActivePeriodChecker(FirebaseService instance, ActivePeriodChecker activePeriodChecker) {
        injectActivePeriodCheck(instance, activePeriodChecker);
    }

    public static void injectUserSettings(FirebaseService instance, UserSettings userSettings) {
        injectMessageDispatcher(instance, userSettings);
    }
}
