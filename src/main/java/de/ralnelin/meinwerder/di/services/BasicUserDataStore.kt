/*
 * Persists a BasicUserData as Jackson JSON, plus its id under a separate key, and exposes save and
 * load as cold Flowables that do their work only when subscribed.
 */
package de.ralnelin.meinwerder.di.services

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import de.ralnelin.meinwerder.modules.auth.model.BasicUserData
import dagger.Lazy
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class BasicUserDataStore(
    private val context: Context,
    private val objectMapper: Lazy<ObjectMapper>
) {

    private val prefs =
        context.getSharedPreferences("32hdf2123-sd2h3127g", Context.MODE_PRIVATE)

    fun save(data: BasicUserData) =
        Flowable.create<BasicUserData>({
            // The id is written alongside the JSON so getUserId can read it without parsing.
            prefs
                .edit()
                .putString("etd42d5tgefd-324wsdgg", data.id)
                .putString(
                    "346tgfd63-2362g",
                    objectMapper.get().writeValueAsString(data)
                )
                .apply()
            // Emits the same object it was given, once, then completes.
            it.onNext(data)
            it.onComplete()
        }, BackpressureStrategy.BUFFER)

    fun setAutoLogin(autologin: Boolean) {
        prefs.edit().putBoolean("23y6wsdf6-3236wsgdftt6f26d", autologin).apply()
    }

    fun load(): Flowable<BasicUserData> = Flowable.create<BasicUserData>({
        // With no stored JSON the Flowable completes without emitting, and a Jackson parse failure
        // thrown here reaches the subscriber as an error.
        prefs.getString("346tgfd63-2362g", null)?.let { value ->
            objectMapper.get().readValue(value, BasicUserDataTypeReference())
                ?.also { result ->
                    it.onNext(result)
                }
        }
        it.onComplete()
    }, BackpressureStrategy.BUFFER)

    fun clear() {
        // Removes the JSON and the id only; the auto-login flag stays.
        prefs.edit().remove("346tgfd63-2362g").remove("etd42d5tgefd-324wsdgg").apply()
    }

    fun getUserId(): String? = prefs.getString("etd42d5tgefd-324wsdgg", null)
    fun hasStoredUser() = prefs.contains("346tgfd63-2362g")

}
