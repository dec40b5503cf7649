/*
 * Lets the user change their password. submit first runs the local check in
 * ChangePasswordViewModel and calls AuthManager.changePassword with the old and new password only
 * if that check passes. Success shows a toast and navigates back. Failure clears the busy state
 * and, for an SsoApi.Error, shows the server's field errors and text, otherwise a generic network
 * toast. The button and the keyboard done action share one handler, and the request is disposed
 * when the view goes away.
 */
package de.ralnelin.meinwerder.ui.auth

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.binding.ChangePasswordBinding
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.auth.AuthManager
import de.ralnelin.meinwerder.modules.auth.SsoApi
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import app.common.util.hideKeyboard
import app.common.util.ioMain
import app.common.util.logw
import app.common.util.toast

class ChangePasswordFragment : BaseFragment2(R.layout.fragment_change_password) {
    @Inject
    lateinit var authManager: AuthManager
    lateinit var binding: ChangePasswordBinding
    private var disposable: Disposable = Disposables.empty()

    private fun submit(viewModel: ChangePasswordViewModel) {
        // validate needs a Context to load its message string, so a non-null context is required
        // here.
        if (!viewModel.validate(context!!)) return
        binding.setBusy(true)
        disposable.dispose()
        disposable = authManager
            .changePassword(viewModel.oldPass, viewModel.newPass)
            .ioMain()
            .subscribe({
                binding.setBusy(false)
                toast(R.string.auth_change_password_success)
                activity?.onBackPressed()
            }, {
                logw("Error resetting password!",
                    it
                )
                binding.setBusy(false)
                if (it is SsoApi.Error) {
                    viewModel.showServerErrors(it)
                    // A missing server text becomes an empty string, giving an empty toast.
                    toast(it.text.orEmpty())
                } else {
                    toast(R.string.network_error_title)
                }
            })
    }

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    override fun onDestroyView() {
        disposable.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = ChangePasswordBinding.bind(view)
        binding.setViewModel(ChangePasswordViewModel())
        binding.setOnSubmit {
            hideKeyboard(view)
            submit(it)
        }
        // The keyboard's "done" action triggers the same submit handler
        binding.setOnValidate { actionId, viewModel ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // Calls the handler stored on the binding, so the keyboard is hidden just as
                    // it is when the button is pressed.
                    binding.getOnSubmit()?.invoke(viewModel)
                    return@setOnValidate true
                }
            }
            // Any other action id returns false, so it is reported as not handled.
            return@setOnValidate false
        }
        this.binding = binding
    }
}
