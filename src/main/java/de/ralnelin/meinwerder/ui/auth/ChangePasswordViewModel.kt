/*
 * Holds the three password inputs and two observable error messages for the change-password form.
 * validate clears both errors and checks only that the two new entries match. showServerErrors
 * copies a server error for the old-password field into oldPassError.
 */
package de.ralnelin.meinwerder.ui.auth

import android.content.Context
import android.databinding.ObservableField
import de.ralnelin.meinwerder.modules.auth.SsoApi
import de.weserkurier.meinwerder.R

class ChangePasswordViewModel(
    var oldPass: String = "",
    var newPass: String = "",
    var newPass2: String = ""
) {
    val newPassError = ObservableField<String>()
    val oldPassError = ObservableField<String>()

    fun showServerErrors(error: SsoApi.Error) {
        oldPassError.set(null)
        error.fields?.get(FieldKey.USER_PASS_OLD.value)?.let {
            oldPassError.set(it)
        }
    }

    fun validate(context: Context): Boolean {
        newPassError.set(null)
        oldPassError.set(null)

        val matching = newPass == newPass2
        if (!matching) {
            newPassError.set(context.getString(R.string.auth_change_password_error_notmatching))
        }

        // The result is read back from the error field; for example, "abc" against "abd" sets
        // newPassError and returns false.
        return newPassError.get() == null
    }

    enum class FieldKey(val value: String) {
        USER_PASS_OLD("userPassOld");
    }
}
