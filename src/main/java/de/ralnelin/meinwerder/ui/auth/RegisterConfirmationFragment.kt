/*
 * Ends the registration flow: the binding's callback calls isEnabled, which sets RESULT_OK on the
 * hosting activity, finishes it, and returns true.
 */
package de.ralnelin.meinwerder.ui.auth

import android.app.Activity
import android.os.Bundle
import android.view.View
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.binding.FragmentRegisterConfirmationBinding
import de.weserkurier.meinwerder.R

internal class RegisterConfirmationFragment : BaseFragment2(R.layout.fragment_register_confirmation) {

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        FragmentRegisterConfirmationBinding.bind(view).apply {
            setCallback { isEnabled() }
        }
    }

    /**
     * Each call finishes the activity as a side effect, not just returning a flag.
     */
    override fun isEnabled(): Boolean {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
        return true
    }
}
