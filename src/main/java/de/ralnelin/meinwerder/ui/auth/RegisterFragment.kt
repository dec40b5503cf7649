/*
 * Drives the registration screen: a submitted form is validated locally, sent to
 * AuthManager.register, then chained into a PurchaseManager product lookup before the confirmation
 * screen is shown. One disposable tracks the in-flight request, and each submit and the view
 * teardown dispose it. Server field errors are written back into the form.
 */
package de.ralnelin.meinwerder.ui.auth

import android.os.Bundle
import android.view.View
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.binding.FragmentRegisterBinding
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.auth.AuthManager
import de.ralnelin.meinwerder.modules.auth.SsoApi
import de.ralnelin.meinwerder.modules.billing.PurchaseManager
import de.ralnelin.meinwerder.ui.newscenter.details.WebViewDialogFragment
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import app.common.util.ioMain
import app.common.util.logw
import app.common.util.toast
import app.common.util.with

class RegisterFragment : BaseFragment2(R.layout.fragment_register) {

    @Inject lateinit var authManager: AuthManager
    @Inject lateinit var billingManager: PurchaseManager

    /**
     * Starts empty so that the first dispose call in register or onDestroyView has an object to
     * act on.
     */
    private var disposable: Disposable = Disposables.empty()
    private fun register(form: RegisterFormDTO) {
        // Disposed before validation, so even a submit that fails validation cancels an earlier
        // pending request.
        disposable.dispose()
        if (!form.validate(activity!!)) return
        binding.setLoading(true)

        val loadRegister = authManager.register(
            firstName = form.firstName,
            lastName = form.lastName,
            login = form.login,
            password = form.password,
            email = form.email,
            marketing = form.optinMarketing,
            newsletter = form.optinNewsletter
        ).flatMapSingle {
            // Success is reported only after the product lookup also completes, and a failure
            // there reaches the same error handler as a failed registration.
            billingManager.getRegisteredProducts()
        }

        disposable = loadRegister.ioMain().subscribe(
            { // success
                binding.setLoading(false)
                fragmentManager!!.beginTransaction().apply {
                    replace(R.id.uiFragmentContainer, RegisterConfirmationFragment())
                    // The back stack entry lets back navigation return to the registration form.
                    addToBackStack(null)
                }.commit()
            },
            // error
            { error ->
                logw("Error registering the user", error)
                binding.setLoading(false)
                // SSO errors carry messages that are mapped onto the form fields and shown as a
                // toast. Any other error, including a failed product lookup, gets the generic
                // network message.
                if (error is SsoApi.Error) {
                    form.applyServerErrors(error)
                    toast(error.text.orEmpty())

                } else {
                    toast(R.string.network_error_title)
                }
            }
        )
    }

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    override fun onDestroyView() {
        // Cancelled before the view goes away, so no callback touches the binding afterwards.
        disposable.dispose()
        super.onDestroyView()
    }

    lateinit var binding: FragmentRegisterBinding
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentRegisterBinding.bind(view)
        binding.setViewModel(RegisterFormDTO())
        binding.setOnSubmit { register(it) }
        // Shows the given url in a dialog tagged TOS and reports the event as handled.
        binding.setValidator { url ->
            WebViewDialogFragment.newInstance(url).show(fragmentManager, "TOS")
            true
        }
    }

    companion object {

        private var showLoginKey = "SHOW_REGISTER"

        fun newInstance(showLogin: Boolean) = RegisterFragment().with(
            RegisterFragment.showLoginKey to showLogin
        )
    }
}
