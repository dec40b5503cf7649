/*
 * Holds the email for a reset request and validates it, exposing the error message as an
 * observable for data binding.
 */
package de.ralnelin.meinwerder.ui.auth

import android.content.Context
import android.databinding.ObservableField
import de.weserkurier.meinwerder.R

class ResetPasswordDto(var email: String = "") {
    val emailError: ObservableField<String> = ObservableField()

    fun validate(context: Context): Boolean {
        emailError.set(null)
        if (email.isBlank()) {
            emailError.set(context.getString(R.string.auth_register_field_empty))
        }
        return emailError.get() == null
    }
}
