/*
 * Supplies banner ads from the BineosApi as Flowables, with one stream for the adhesive banner and
 * one for the fullscreen ad, each keyed by the values that SessionInfoProvider.getUserId emits.
 * The first valid ad of each response is cached in a field, so later calls skip the network.
 * Fullscreen ads are gated on interstitialAvailable: nothing is fetched or emitted until
 * markInterstitialAvailable pushes a value, which ScreenAdTrigger does. The disable flags are
 * checked only when a getter is called, so streams already handed out keep running.
 */
package de.ralnelin.meinwerder.modules.ads

import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.schedulers.Schedulers
import dagger.Lazy
import app.common.util.retryWithBackoff

class AdBannerProvider(
    private val bineosApi: Lazy<BineosApi>,
    private val userParametersManager: SessionInfoProvider
) {
    /**
     * BehaviorProcessor keeps its latest value, so a subscriber that arrives after
     * markInterstitialAvailable still gets one emission straight away.
     */
    private val interstitialAvailable = BehaviorProcessor.create<Boolean>()
    private var cachedAdhesiveBanner: BineosApi.BannerAd? = null
    private var cachedFullscreenAd: BineosApi.BannerAd? = null

    private var adhesiveDisabled: Boolean = false
    private var fullscreenDisabled: Boolean = false

    fun getAdhesiveBanner(): Flowable<BineosApi.BannerAd> {
        if (adhesiveDisabled) return Flowable.empty()
        return cachedAdhesiveBanner?.let { Flowable.just(it) } ?: userParametersManager.getUserId()
            .flatMap { userParameters ->
                val ads = bineosApi.get().fetchAdhesiveAds(
                    keywordsId = "loggedin:${userParameters.second}",
                    keywordsType = "mwsubscriber:${userParameters.third}",
                    section = userParameters.first
                )
                // Responses whose ad list is empty or whose first ad is invalid are dropped, so
                // the stream emits nothing for them rather than failing.
                return@flatMap ads
                    .filter { it.ads.isNotEmpty() && it.ads[0].isValid }
                    .map { it.ads[0] }
                    .retryWithBackoff(1L, 5L, 15L, 60L, 60L, 60L, 60L, 60L)
                    .doOnNext {
                        cachedAdhesiveBanner = it
                    }
            }
    }

    fun getFullscreenAd(): Flowable<BineosApi.BannerAd> {
        if (fullscreenDisabled) return Flowable.empty()
        return cachedFullscreenAd?.let {
            // Each availability signal re-emits the cached ad, reading the field at that moment.
            return@let interstitialAvailable.flatMap {
                Flowable.just(cachedFullscreenAd)
            }
        }
            ?: interstitialAvailable
                .observeOn(Schedulers.io())
                .flatMap {
                    userParametersManager.getUserId()
                }
                .flatMap { userParameters ->
                    val ads = bineosApi.get().fetchFullscreenAds(
                        keywordsId = "loggedin:${userParameters.second}",
                        keywordsType = "mwsubscriber:${userParameters.third}",
                        section = userParameters.first
                    )
                    return@flatMap ads
                }
                .filter { it.ads.isNotEmpty() && it.ads[0].isValid }
                .map { it.ads[0] }
                .retryWithBackoff(1L, 5L, 15L, 60L, 60L, 60L, 60L, 60L)
                .doOnNext {
                    cachedFullscreenAd = it
                }
    }

    fun disableAdhesive() {
        adhesiveDisabled = true
    }

    fun disableFullscreen() {
        fullscreenDisabled = true
    }

    fun markInterstitialAvailable() {
        interstitialAvailable.onNext(true)
    }
}
