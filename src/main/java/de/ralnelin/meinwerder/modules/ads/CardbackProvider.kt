/*
 * Keeps a cardback image on disk that replaces a bundled asset whenever the BineosApi delivers
 * one. fetchCardback asks the API, then downloadCardback writes the image to a private file and
 * records its creative id in the preference. That preference is the switch: loadCardbackBitmap and
 * getCardbackUri use the downloaded file only while it is non-null, and the failure paths clear it
 * and delete the file, so the default asset is used instead.
 */
package de.ralnelin.meinwerder.modules.ads

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import de.ralnelin.meinwerder.di.services.OptionalLongPreference
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.TimeUnit
import dagger.Lazy
import app.common.util.HttpResponseException
import app.common.util.logd
import app.common.util.logw

class CardbackProvider(
    private val bineosApi: Lazy<BineosApi>,
    private val okHttpClient: Lazy<OkHttpClient>,
    private val cardbackAdsPrefs: OptionalLongPreference,
    private val userParametersManager: SessionInfoProvider,
    private val context: Context
) {
    /**
     * Read once at construction, so later writes by downloadCardback do not change this value.
     */
    val cachedCreativeId = cardbackAdsPrefs.optionalLong

    private val cardbackFile: File
        get() = File(context.filesDir, "2873sg12-day23bs-2h3g")

    fun loadCardbackBitmap(): Bitmap {
        return if (cardbackAdsPrefs.optionalLong == null) {
            BitmapFactory.decodeStream(context.assets.open("lottie/card_back.png"))
        } else {
            BitmapFactory.decodeFile(cardbackFile.absolutePath)
        }
    }

    /**
     * Emits true when the file matches the delivered creative and false when none was delivered.
     * For example, a stored id of 42 and a delivered id of 42 skips the download, while a
     * delivered id of 43 clears the preference, downloads the image, then stores 43.
     */
    private fun downloadCardback(response: BineosApi.AdResponse<BineosApi.CardbackAd>): Flowable<Boolean> {
        return Flowable.create<Boolean>({ emitter ->
            val theCardback = response.ads.firstOrNull()
            if (theCardback == null) {
                logd("[CARDBACK] No cardback delivered from BineOS, " +
                        "use default cardback")
                cardbackFile.delete()
                cardbackAdsPrefs.optionalLong = null
                emitter.onNext(false)
            } else if (theCardback.creativeId != cardbackAdsPrefs.optionalLong) {
                try {
                    logd("[CARDBACK] Downloading new cardback...")
                    cardbackFile.delete()
                    // Cleared before the download starts so that a half-written file is never
                    // taken for a valid cardback; it is set again only after the write finishes.
                    cardbackAdsPrefs.optionalLong = null
                    val okRequest = Request.Builder().url(theCardback.imageUrl).build()
                    val okCall = okHttpClient.get().newCall(okRequest)
                    // Disposing the stream, for example when the 5 second timeout fires, cancels
                    // the blocking HTTP call.
                    emitter.setCancellable { okCall.cancel() }
                    val okResponse = okCall.execute()
                    if (!okResponse.isSuccessful) {
                        throw HttpResponseException(okResponse)
                    }
                    okio.Okio.buffer(okio.Okio.sink(cardbackFile)).apply {
                        writeAll(okResponse.body()!!.source())
                    }.close()
                    logd("[CARDBACK] Cardback downloaded!")
                    cardbackAdsPrefs.optionalLong = theCardback.creativeId
                    emitter.onNext(true)
                    emitter.onComplete()
                } catch (e: Throwable) {
                    logw("[CARDBACK] Cardback Ad image download failed", e)
                    cardbackFile.delete()
                    cardbackAdsPrefs.optionalLong = null
                    emitter.onError(e)
                }
                // This branch has already completed or failed the emitter, so it skips the shared
                // onComplete below.
                return@create
            } else {
                logd("[CARDBACK] File already downloaded, skipping...")
                emitter.onNext(true)
            }
            emitter.onComplete()
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * The API call must yield its first response within 2 seconds and the download must finish
     * within 5. Any error, a timeout included, resets to the default cardback and becomes a false
     * emission instead of an error.
     */
    fun fetchCardback(): Flowable<Boolean> {
        return userParametersManager.getUserId()
            .flatMap { userParameters ->
                return@flatMap bineosApi.get()
                    .fetchCardbackAds(
                        keywordsId = "loggedin:${userParameters.second}",
                        keywordsType = "mwsubscriber:${userParameters.third}",
                        section = userParameters.first
                    ).firstElement()
                    .timeout(2, TimeUnit.SECONDS)
                    .flatMapPublisher {
                        downloadCardback(it).timeout(5, TimeUnit.SECONDS)
                    }
                    .doOnError { error ->
                        logw("[CARDBACK] " +
                                "Error downloading cardback. " +
                                "Backoff to default cardback", error)
                        cardbackAdsPrefs.optionalLong = null
                        cardbackFile.delete()
                    }
                    .onErrorResumeNext { _: Throwable -> Flowable.just(false) }

            }
    }

    fun getCardbackUri(): Uri {
        return if (cardbackAdsPrefs.optionalLong == null) {
            Uri.parse("file:///android_asset/lottie/card_back.png")
        } else {
            Uri.fromFile(cardbackFile)
        }
    }

}
