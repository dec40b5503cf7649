package de.ralnelin.meinwerder.di.services

import de.ralnelin.meinwerder.fanstatus.FanStatus

/** The stored fan segment in the form its callers use. */
fun UserSettings.getStoredChoice(): FanStatus? = storedChoice

/**
 * Writes through storedChoice; null is passed on unchanged.
 */
fun UserSettings.setStoredChoice(choice: FanStatus?) {
    storedChoice = choice
}
