package de.ralnelin.meinwerder.di.settings

import org.threeten.bp.Instant

/**
 * Describes the details for a single play store subscription
 */
data class SubscriptionsSettings(
    val subscriptionName: String,
    val validUntil: Instant?
) : SettingsModeMarker
