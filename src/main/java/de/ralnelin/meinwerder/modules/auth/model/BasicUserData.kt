/*
 * Immutable user profile fields. @Keep stops code shrinking from removing or renaming them.
 */
package de.ralnelin.meinwerder.modules.auth.model

import android.support.annotation.Keep

@Keep
data class BasicUserData(
    val id: String,
    val firstName: String,
    val lastName: String,
    val accountConfirmed: Boolean,
    val login: String,
    val email: String,
    val avatarUrl: String
)
