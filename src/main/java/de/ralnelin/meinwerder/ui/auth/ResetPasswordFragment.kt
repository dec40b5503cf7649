/*
 * Drives the password reset screen: the form's action, or the keyboard's done key, validates the
 * email and calls AuthManager.resendActivationMail. On success a message is shown and the screen
 * closes through back navigation. On failure a generic network message is shown. The single
 * request disposable is replaced on each valid submit and cancelled on view teardown.
 */
package de.ralnelin.meinwerder.ui.auth

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.binding.FragmentResetPasswordBinding
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.auth.AuthManager
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import app.common.util.hideKeyboard
import app.common.util.ioMain
import app.common.util.logw
import app.common.util.toast

class ResetPasswordFragment : BaseFragment2(R.layout.fragment_reset_password) {

    @Inject lateinit var authManager: AuthManager

    private var disposable: Disposable = Disposables.empty()
    private fun resetPassword(dto: ResetPasswordDto) {
        if (!dto.validate(context!!)) return

        binding.setLoading(true)
        // Disposed only after validation passes, so an invalid submit leaves an earlier request
        // running.
        disposable.dispose()
        val loadReset = authManager.resendActivationMail(dto.email)
        disposable = loadReset.ioMain().subscribe(
            { response ->
                binding.setLoading(false)
                toast(R.string.auth_reset_password_success_message)
                // Closes this screen through the activity's back handling.
                activity
                    ?.onBackPressed()
            },
            { e ->
                binding.setLoading(false)
                logw("Error resetting password!", e)
                toast(R.string.network_error_title)
            })
    }

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    override fun onDestroyView() {
        disposable.dispose()
        super.onDestroyView()
    }

    lateinit var binding: FragmentResetPasswordBinding
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This local val shadows the lateinit field, so the callbacks set up here use the local.
        // The field is assigned only at the end.
        val binding = FragmentResetPasswordBinding.bind(view)
        binding.setViewModel(ResetPasswordDto())
        binding.setOnAction {
            hideKeyboard(view)
            resetPassword(it)
        }
        binding.setOnEditorAction { actionId, dto ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Routes the done key through the same action as the button, which includes hiding
                // the keyboard.
                binding.onAction?.invoke(dto)
                true
            } else false
        }
        this.binding = binding
    }
}
