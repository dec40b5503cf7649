package de.ralnelin.meinwerder.component

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import dagger.Lazy
import de.ralnelin.meinwerder.di.services.StringPreferenceStore
import de.ralnelin.meinwerder.modules.auth.TokenStore
import de.ralnelin.meinwerder.modules.auth.refresh.SessionTokenRepository

/** The token stores: one for the sign-in session, one for the subscription session, each with its refresher. */
class AuthModule {

    /**
     * The ObjectMapper arrives as dagger.Lazy. It is created on the first get() and then reused.
     */
    fun provideAuthManager(context: Context, refresher: SessionTokenRepository, mapper: Lazy<ObjectMapper>,
                           subscriptionPrefs: StringPreferenceStore) = TokenStore(context, refresher, mapper, subscriptionPrefs)
}
