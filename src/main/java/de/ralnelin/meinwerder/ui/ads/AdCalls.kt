package de.ralnelin.meinwerder.ui.ads

import de.ralnelin.meinwerder.modules.ads.BineosApi

/** The ad's checks and its position id ("<creative>:pos") in the form the ad screens use. */
internal fun BineosApi.BannerAd.isValid() = isValid

internal fun BineosApi.BannerAd.isImg() = isImg

internal fun BineosApi.BannerAd.isHtml() = isHtml

internal operator fun Long.plus(suffix: String) = toString() + suffix
