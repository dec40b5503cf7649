/*
 * Holds the username and password typed into the login form and checks them before submission,
 * giving each field an observable error message that the layout can show.
 */
package de.ralnelin.meinwerder.ui.auth

import android.content.Context
import android.databinding.ObservableField
import de.weserkurier.meinwerder.R

internal class LoginForm(var user: String = "", var pass: String = "") {
    val userError = ObservableField<String?>()
    val passError = ObservableField<String?>()

    fun validate(context: Context): Boolean {
        userError.set(null)
        passError.set(null)
        // Both checks run even when the first one fails, so both errors can show at once; isBlank
        // also rejects input that is only whitespace.
        var isValid = true
        if (user.isBlank()) {
            userError.set(
                    context.getString(R.string.auth_login_username_empty),
            )
            isValid = false
        }

        if (pass.isBlank()) {
            passError.set(
                    context.getString(R.string.auth_login_password_empty),
            )

            isValid = false
        }
        return isValid
    }
}
