package de.ralnelin.meinwerder.ui.ads

import de.ralnelin.meinwerder.modules.ads.BineosApi
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider
import io.reactivex.Flowable
import io.reactivex.SingleSource

/** The ad's checks and its position id ("<creative>:pos") in the form the ad screens use. */
internal fun BineosApi.BannerAd.isValid() = isValid

internal fun BineosApi.BannerAd.isImg() = isImg

internal fun BineosApi.BannerAd.isHtml() = isHtml

internal operator fun Long.plus(suffix: String) = toString() + suffix

/** The session token as the ad screens ask for it, and the request made for each token. */
internal fun SessionInfoProvider.sessionToken() = getSessionToken()

internal fun <T, R> Flowable<T>.c(request: (T) -> SingleSource<R>): Flowable<R> = flatMapSingle(request)
