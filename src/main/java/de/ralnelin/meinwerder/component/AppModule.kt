/*
 * Provides the application-level objects that other components receive.
 */
package de.ralnelin.meinwerder.component

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.util.RxBus
import com.twitter.sdk.android.core.models.Tweet
import de.ralnelin.meinwerder.base.BaseApplication
import de.ralnelin.meinwerder.modules.newscenter.social.TimedCache

/** The application-wide bindings: the application as context, its default preferences, the one event bus. */
class AppModule(private val application: BaseApplication) {

    fun getApplication(): Application = application

    fun getContext(): Context = application

    /**
     * Looked up anew on each call from the application's default preferences.
     */
    fun getSharedPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)

    /**
     * Returns the shared bus RxBus.Instance, the same object on every call.
     */
    fun getCache(): RxBus = RxBus.Instance

    /**
     * Builds a new, empty TimedCache of tweet lists on each call; any sharing is up to the caller.
     */
    fun createNewsCache() = TimedCache<List<Tweet>>()
}
