package de.ralnelin.meinwerder.modules.ads

import io.reactivex.Flowable
import io.reactivex.Single
import okhttp3.ResponseBody

/**
 * The Bineos calls in the form the callers use: the two keywords go as the request's extVar[] values, the
 * user's token (section) as ud[uid]; an impression is the tracking call of the ad's zone.
 */
fun BineosApi.fetchAdhesiveAds(keywordsId: String, keywordsType: String, section: String) =
        getAdhesiveAd(userId = keywordsId, contentId = keywordsType, iidToken = section)

/**
 * As in fetchAdhesiveAds, keywordsId goes as userId, keywordsType as contentId and section as
 * iidToken; BineosApi's names differ from these.
 */
fun BineosApi.fetchFullscreenAds(keywordsId: String, keywordsType: String, section: String) =
        getInterstitialAd(userId = keywordsId, contentId = keywordsType, iidToken = section)

/**
 * Only the cardback call is turned into a Flowable; the other two keep BineosApi's own return
 * type.
 */
fun BineosApi.fetchCardbackAds(keywordsId: String, keywordsType: String, section: String): Flowable<BineosApi.AdResponse<BineosApi.CardbackAd>> =
        getCardbackAd(userId = keywordsId, contentId = keywordsType, iidToken = section).toFlowable()

/**
 * The uuid goes as iidToken, the same field the fetch calls fill with the user's token.
 */
fun BineosApi.requestBanner(creativeId: String, uuid: String): Single<ResponseBody> =
        trackAdhesiveAd(creativeId, iidToken = uuid)

fun BineosApi.requestFullscreen(creativeId: String, uuid: String): Single<ResponseBody> =
        trackInterstitialAd(creativeId, iidToken = uuid)

fun BineosApi.requestAd(creativeId: String, uuid: String): Single<ResponseBody> =
        trackCardbackAd(creativeId, iidToken = uuid)
