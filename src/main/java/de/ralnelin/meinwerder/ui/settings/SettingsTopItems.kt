package de.ralnelin.meinwerder.ui.settings

/** The settings list's login row, shown while no user is stored. */
object LoginItem

/** The settings list's banner for a stored user whose account is not confirmed yet. */
object UserInactiveItem
