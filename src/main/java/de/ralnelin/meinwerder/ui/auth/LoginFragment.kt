/*
 * Shows the login screen and handles submission, plus navigation to registration and password
 * reset. A submit hides the keyboard and validates the form. It then calls authManager.login, and
 * on success restorePurchases runs. A successful restore sets RESULT_OK and finishes the activity.
 * A failure turns loading off and shows a toast, and some billing codes also offer a retry dialog.
 * Each request lives in its own disposable, which is disposed before a new request starts and
 * again in onDestroyView.
 */
package de.ralnelin.meinwerder.ui.auth

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.binding.FragmentLoginBinding
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.auth.AuthManager
import de.ralnelin.meinwerder.modules.billing.BillingException
import de.ralnelin.meinwerder.modules.billing.PurchaseManager
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import retrofit2.HttpException
import app.common.util.arg
import app.common.util.hideKeyboard
import app.common.util.ioMain
import app.common.util.logw
import app.common.util.toast

internal class LoginFragment :
    BaseFragment2(R.layout.fragment_login) {

    @Inject
    lateinit var authManager: AuthManager

    @Inject
    lateinit var billingManager: PurchaseManager

    /**
     * Assigned in onViewCreated; login and restorePurchases use it, so they must only run after
     * the view exists, or the lateinit access throws.
     */
    lateinit var binding: FragmentLoginBinding

    /**
     * Read from the fragment arguments under "SHOW_REGISTER", with true as the default, and passed
     * to the binding's setEnabled.
     */
    private val argShowRegister: Boolean by arg("SHOW_REGISTER", true)

    /**
     * Starts as an empty disposable, so dispose can be called in login or onDestroyView before any
     * request has run.
     */
    private var loginDisposable: Disposable = Disposables.empty()

    private var restoreDisposable: Disposable = Disposables.empty()

    /**
     * Disposing both subscriptions here keeps their callbacks from touching the binding or showing
     * toasts after the view is gone.
     */
    override fun onDestroyView() {
        loginDisposable.dispose()
        restoreDisposable.dispose()
        super.onDestroyView()
    }
    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        binding = FragmentLoginBinding.bind(view).apply {
            setEnabled(argShowRegister)
            setLoginForm(LoginForm())

            // The submit button and the keyboard's done action both call this handler, so both
            // paths hide the keyboard and validate in the same way.
            submitHandler = {
                hideKeyboard(view)
                login(it)
            }

            setRegisterAction {
                // The replace is added to the back stack, so pressing back returns to this login
                // screen; fragmentManager!! throws if the fragment is detached.
                with(fragmentManager!!.beginTransaction()) {
                    replace(R.id.uiFragmentContainer, RegisterFragment.newInstance(false))
                    addToBackStack(null)
                    commit()
                }
            }

            setForgotAction {
                with(fragmentManager!!.beginTransaction()) {
                    replace(R.id.uiFragmentContainer, ResetPasswordFragment())
                    addToBackStack(null)
                    commit()
                }
            }
            // Only IME_ACTION_DONE submits and returns true to consume the event; any other action
            // returns false and is left to default handling.
            setEditorAction { actionId, formItem ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitHandler?.invoke(formItem)
                    true
                } else {
                    false
                }
            }
        }
    }

    fun login(dto: LoginForm) {
        // A failed validation returns before any network call; its messages appear through the
        // form's observable error fields.
        if (!dto.validate(context!!)) return

        binding.setLoading(true)
        // Disposing the earlier subscription means that, on a repeated submit, only the latest
        // login result is handled.
        loginDisposable.dispose()
        loginDisposable = authManager.login(dto.user, dto.pass)
            .ioMain()
            .subscribe(
                {
                    // Loading is not turned off here, because restorePurchases follows and ends by
                    // finishing the activity.
                    toast(getString(R.string.auth_login_success))
                    restorePurchases()
                },
                {
                    logw("Error logging in", it)
                    binding.setLoading(false)
                    toast(
                        when {
                            // Only an HTTP 401 counts as wrong credentials; any other error, for
                            // example HTTP 500 or a non-HTTP error, gets the generic network
                            // message.
                            it is HttpException && it.code() == 401 -> {
                                R.string.auth_login_invalid
                            }
                            else -> {
                                R.string.network_error_message
                            }
                        }
                    )
                }
            )
    }

    /**
     * Runs after a successful login and again from the retry dialog, replacing any restore that is
     * still running.
     */
    private fun restorePurchases() {
        restoreDisposable.dispose()
        restoreDisposable = billingManager.getRegisteredProducts()
            .ioMain()
            .subscribe(
                {
                    toast(
                        if (it.isNotEmpty()) {
                            R.string.restore_purchases_successful
                        } else {
                            R.string.restore_purchases_not_found
                        }
                    )

                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                },
                {
                    binding.setLoading(false)
                    // Billing response codes for which a retry is offered
                    if (it is BillingException && listOf(
                            2,
                            3,
                            -2,
                        ).contains(it.responseCode)
                    ) {
                        toast(getString(R.string.register_purchase_login_error_message))

                        showRetryPopupAlert(
                            R.string.billing_registration_error,
                            R.string.register_purchase_login_error_message,
                            {
                                activity?.onBackPressed()
                            },
                            {
                                restorePurchases()
                            }
                        )
                    } else {
                        toast(getString(R.string.network_error_message))
                    }
                }
            )
    }
    companion object
}
