/*
 * Dagger factory that builds a PushRegistrationManager from a Context, UserSettings and an
 * ActivePeriodChecker. Unlike the player stats factory, it resolves all three providers eagerly in
 * newInstance. Every get() call therefore creates a new manager and pulls its dependencies at
 * once.
 */
package de.ralnelin.meinwerder.modules.push;

import android.content.Context;

import dagger.internal.Factory;
import de.ralnelin.meinwerder.di.services.UserSettings;
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker;
import javax.inject.Provider;

public final class PushFactory implements Factory<PushRegistrationManager> {
    private final Provider<Context> contextProvider;

    private final Provider<UserSettings> messageDispatcherProvider;

    /**
     * Despite its name, this holds the ActivePeriodChecker provider, which supplies the third
     * constructor argument.
     */
    private final Provider<ActivePeriodChecker> sessionStoreProvider;

    public PushFactory(Provider<Context> contextProvider, Provider<UserSettings> messageDispatcherProvider, Provider<ActivePeriodChecker> sessionStoreProvider) {
        this.contextProvider = contextProvider;
        this.messageDispatcherProvider = messageDispatcherProvider;
        this.sessionStoreProvider = sessionStoreProvider;
    }

    public static PushFactory create(Provider<Context> contextProvider, Provider<UserSettings> messageDispatcherProvider, Provider<ActivePeriodChecker> sessionStoreProvider) {
        return new PushFactory(contextProvider, messageDispatcherProvider, sessionStoreProvider);
    }

    public static PushRegistrationManager newInstance(Provider<Context> contextProvider, Provider<UserSettings> messageDispatcherProvider, Provider<ActivePeriodChecker> sessionStoreProvider) {
        // The argument order must match the PushRegistrationManager constructor: the context, the
        // settings, and then the period checker.
        return new PushRegistrationManager(contextProvider.get(), messageDispatcherProvider.get(), sessionStoreProvider.get());
    }

    @Override
    public PushRegistrationManager get() {
        return newInstance(contextProvider, messageDispatcherProvider, sessionStoreProvider);
    }
}
