/*
 * Shows the current user's account settings. onViewCreated binds the layout, wires two buttons to
 * fragment swaps and then calls loadUserData. loadUserData asks AuthManager for the user, maps it
 * to AccountSettings and hands it to the binding. The binding field is set before that call
 * because loadUserData reads it at once, and a single Disposable tracks the running request until
 * the view is destroyed.
 */
package de.ralnelin.meinwerder.ui.auth

import android.os.Bundle
import android.view.View
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.binding.AccountSettingsBinding
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.auth.AuthManager
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import app.common.util.ioMain
import app.common.util.logw

class AccountSettingsFragment : BaseFragment2(R.layout.fragment_account_settings) {
    @Inject
    lateinit var authManager: AuthManager
    lateinit var binding: AccountSettingsBinding
    private var disposable: Disposable = Disposables.empty()

    fun loadUserData() {
        binding.setBusy(true)
        // Dropping any earlier request first keeps a retry from leaving two subscriptions writing
        // to the same binding.
        disposable.dispose()
        disposable = authManager
            .loadCurrentUser()
            .map(AccountSettings.Companion::map)
            .ioMain()
            .subscribe({
                binding.setBusy(false)
                binding.setViewModel(it)
            }, {
                logw("Error downloading user data!",
                    it
                )
                binding.setBusy(false)
                // Cancel leaves through back navigation; retry calls this method again, which sets
                // the busy state anew.
                showRetryPopupAlert(
                    onCancel = { activity?.onBackPressed() },
                    onRetry = { loadUserData() }
                )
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
        val binding = AccountSettingsBinding.bind(view)
        // Both handlers replace this fragment in uiFragmentContainer and add the swap to the back
        // stack, so back returns here.
        binding.setOnSubmit {
            fragmentManager!!
                .beginTransaction()
                .replace(R.id.uiFragmentContainer, ChangePasswordFragment())
                .addToBackStack(null)
                .commit()
        }
        binding.setOnClick {
            fragmentManager!!
                .beginTransaction()
                .replace(R.id.uiFragmentContainer, WelcomeFragment())
                .addToBackStack(null)
                .commit()
        }
        this.binding = binding
        loadUserData()
    }
}
