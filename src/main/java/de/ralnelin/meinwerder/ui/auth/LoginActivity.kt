/*
 * Hosts the login flow and picks its first fragment from a StartScreen extra. newIntent sets that
 * extra to LOGIN and newFirstTimeIntent sets it to FIRST_TIME_REGISTER. onCreate injects
 * dependencies, sets up the toolbar with back navigation and an empty title, then adds the chosen
 * fragment to uiFragmentContainer.
 */
package de.ralnelin.meinwerder.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import de.ralnelin.meinwerder.base.BaseActivity
import de.ralnelin.meinwerder.ui.FirstTimeLoginFragment
import de.weserkurier.meinwerder.R
import kotlinx.android.synthetic.main.activity_login.*
import app.common.util.extra
import app.common.util.withExtras

class LoginActivity : BaseActivity(R.layout.activity_login) {

    /**
     * Read from the intent extras under EXTRA_SETTINGS_MAIN; both factories here put a StartScreen
     * value under that key.
     */
    private val extraStartScreen: StartScreen by extra(EXTRA_SETTINGS_MAIN)

    companion object {

        private const val EXTRA_SETTINGS_MAIN = "EXTRA_SETTINGS_MAIN"
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.withExtras(EXTRA_SETTINGS_MAIN to StartScreen.LOGIN)
            return intent
        }

        /** The first-time chooser: log in, register or skip. */
        fun newFirstTimeIntent(context: Context): Intent =
            Intent(context, LoginActivity::class.java).withExtras(EXTRA_SETTINGS_MAIN to StartScreen.FIRST_TIME_REGISTER)
    }

    enum class StartScreen {
        FIRST_TIME_REGISTER,
        REGISTER,
        LOGIN,
        ;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setSupportActionBar(uiToolbar)
        uiToolbar.setNavigationOnClickListener { onBackPressed() }
        // A fragment is added only when the container is empty, so after recreation the restored
        // fragment is kept and no second one is stacked on top.
        if (supportFragmentManager.findFragmentById(R.id.uiFragmentContainer) == null) {
            // The when covers every StartScreen constant, so a new constant needs a branch here.
            val fragment = when (extraStartScreen) {
                StartScreen.FIRST_TIME_REGISTER -> FirstTimeLoginFragment()
                StartScreen.REGISTER -> RegisterFragment()
                StartScreen.LOGIN -> LoginFragment()
            }
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.uiFragmentContainer, fragment)
            fragmentTransaction.commit()
        }
        uiToolbar.title = ""
    }
}
