/*
 * Holds the registration form input and a map of error messages keyed by field, which the layout
 * can observe. Errors come from local validation or from server errors, and both paths clear the
 * map first, so only the latest set is shown.
 */
package de.ralnelin.meinwerder.ui.auth

import android.content.Context
import android.databinding.ObservableArrayMap
import de.ralnelin.meinwerder.modules.auth.SsoApi
import de.weserkurier.meinwerder.R

internal data class RegisterFormDTO(
    var firstName: String = "",
    var lastName: String = "",
    var email: String = "",
    var login: String = "",
    var password: String = "",
    var repeatPassword: String = "",
    var optinGeneral: Boolean = false,
    var optinPrivacy: Boolean = false,
    var optinMarketing: Boolean = false,
    var optinNewsletter: Boolean = false,
) {
    val errors = ObservableArrayMap<RegisterField, String>()

    /**
     * fieldName is the name that applyServerErrors matches against server error fields;
     * repeatPassword and the marketing and newsletter opt-ins have no entry.
     */
    enum class RegisterField(val fieldName: String) {
        FIRST_NAME("userName"),
        LAST_NAME("userSurname"),
        LOGIN("userLogin"),
        EMAIL("userEmail"),
        PASSWORD("userPass"),
        OPTIN_GENERAL("firstCheckbox"),
        OPTIN_PRIVACY("secondCheckbox"),
    }

    fun applyServerErrors(apiError: SsoApi.Error) {
        errors.clear()
        // A null field list leaves the map empty, names with no matching field are dropped, and
        // for a repeated name the later message wins.
        apiError.fields?.forEach { (fieldName, message) ->
            RegisterField.values().find { it.fieldName == fieldName }?.let { field ->
                errors[field] = message
            }
        }
    }

    /**
     * Checks only the password match and the two required opt-ins; a mismatch is filed under
     * PASSWORD. Returns true only when no error was added.
     */
    fun validate(ctx: Context): Boolean {
        errors.clear()
        if (password != repeatPassword) {
            errors[RegisterField.PASSWORD] = ctx.getString(R.string.auth_change_password_error_notmatching)
        }

        if (!optinGeneral) {
            errors[RegisterField.OPTIN_GENERAL] = ctx.getString(R.string.register_optin_required)
        }

        if (!optinPrivacy) {
            errors[RegisterField.OPTIN_PRIVACY] = ctx.getString(R.string.register_optin_required)
        }

        return errors.isEmpty()
    }
}
