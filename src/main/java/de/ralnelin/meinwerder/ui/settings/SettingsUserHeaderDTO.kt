/*
 * Flattens stored user data into header fields: the confirm-email prompt shows for unconfirmed
 * accounts, the name is "first last", and the nick is "@" plus login.
 */
package de.ralnelin.meinwerder.ui.settings

import de.ralnelin.meinwerder.modules.auth.model.BasicUserData

data class SettingsUserHeaderDTO(
	val confirmEmailVisible: Boolean,
	val username: String,
	val usernick: String
) {

	companion object {
		fun fromBasicUserData(basicUserData: BasicUserData): SettingsUserHeaderDTO {
			return SettingsUserHeaderDTO(!basicUserData.accountConfirmed, "${basicUserData.firstName} ${basicUserData.lastName}", "@${basicUserData.login}")
		}
	}

}
