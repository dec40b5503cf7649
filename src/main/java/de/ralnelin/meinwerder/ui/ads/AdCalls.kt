package de.ralnelin.meinwerder.ui.ads

import de.ralnelin.meinwerder.modules.ads.BineosApi
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider

/** The ad's checks and its position id ("<creative>:pos") in the form the ad screens use. */
internal fun BineosApi.BannerAd.isValid() = isValid

internal fun BineosApi.BannerAd.isImg() = isImg

internal fun BineosApi.BannerAd.isHtml() = isHtml

/**
 * Lets Long + String concatenate, e.g. 42L + ":pos" gives "42:pos"; internal, so the operator
 * stays within this module.
 */
internal operator fun Long.plus(suffix: String) = toString() + suffix

/** The session token as the ad screens ask for it. */
internal fun SessionInfoProvider.sessionToken() = getSessionToken()
