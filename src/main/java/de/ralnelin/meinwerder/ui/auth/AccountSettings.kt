/*
 * Holds the six user fields shown on the account settings screen. The companion map builds one
 * from a BasicUserData, renaming avatarUrl, login and accountConfirmed on the way. Equality, hash
 * and string form are written out by hand over all six fields, so two instances holding equal
 * values compare equal.
 */
package de.ralnelin.meinwerder.ui.auth

import de.ralnelin.meinwerder.modules.auth.model.BasicUserData

class AccountSettings(
    val profileImgUrl: String,
    val username: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val accountActive: Boolean
) {
    companion object {
        /**
         * Used as a method reference in AccountSettingsFragment's load chain, turning each loaded
         * user into one instance.
         */
        fun map(user: BasicUserData) = AccountSettings(
            profileImgUrl = user.avatarUrl,
            username = user.login,
            firstName = user.firstName,
            lastName = user.lastName,
            email = user.email,
            accountActive = user.accountConfirmed
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountSettings) return false

        if (profileImgUrl != other.profileImgUrl) return false
        if (username != other.username) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (email != other.email) return false
        if (accountActive != other.accountActive) return false

        return true
    }

    override fun hashCode(): Int {
        var result = profileImgUrl.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + email.hashCode()
        // The flag adds 1 or 0, so two objects that differ only in accountActive get hashes
        // exactly one apart.
        result = 31 * result + (if (accountActive) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AccountSettingsDTO(profileImgUrl=$profileImgUrl, username=$username, firstName=$firstName, lastName=$lastName, email=$email, accountActive=$accountActive)"
    }


}
