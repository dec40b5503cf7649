/*
 * Shows a first-time screen offering three choices: open the login screen, open the registration
 * screen, or skip by marking the user logged in and leaving via back. Both login and registration
 * replace the content of uiFragmentContainer and go on the back stack. Whenever this fragment
 * resumes and authManager reports a logged-in state, it finishes the whole host activity.
 */
package de.ralnelin.meinwerder.ui

import android.os.Bundle
import android.view.View
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.binding.LoginRegisterBinding
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.auth.AuthManager
import de.ralnelin.meinwerder.ui.auth.LoginFragment
import de.ralnelin.meinwerder.ui.auth.RegisterFragment
import de.weserkurier.meinwerder.R
import javax.inject.Inject

class FirstTimeLoginFragment : BaseFragment2(R.layout.fragment_firsttime_login_register) {

    @Inject
    lateinit var authManager: AuthManager

    override fun inject(component: UiInjector) = component.inject(this)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including a return here from the login or registration
        // fragment via the back stack.
        if (authManager.isLoggedIn()) activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(LoginRegisterBinding.bind(view)) {
            setFirstCallback {
                // fragmentManager!! throws if the fragment is no longer attached when the button
                // is tapped; addToBackStack(null) makes back return to this choice screen.
                val transaction = fragmentManager!!.beginTransaction()
                transaction.replace(R.id.uiFragmentContainer, LoginFragment())
                transaction.addToBackStack(null)
                transaction.commit()
            }
            setSecondCallback {
                val transaction = fragmentManager!!.beginTransaction()
                transaction.replace(R.id.uiFragmentContainer, RegisterFragment.newInstance(true))
                transaction.addToBackStack(null)
                transaction.commit()
            }
            setThirdCallback {
                // This sets the logged-in flag before going back, so a later onResume of this
                // fragment would finish the activity.
                authManager.setLoggedIn(true)
                activity?.onBackPressed()
            }
        }
    }
}
