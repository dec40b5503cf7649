/*
 * Full-screen, title-less screen that is shown once the app's active period is over. Other code
 * opens it through start. After injection it asks the period checker whether the period has
 * expired; if not, it forwards to the start screen and closes itself.
 */
package de.ralnelin.meinwerder.modules.disableapp.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.view.WindowManager
import de.ralnelin.meinwerder.base.ComponentFactory
import de.ralnelin.meinwerder.component.AppComponent
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker
import de.ralnelin.meinwerder.ui.StartActivity
import de.weserkurier.meinwerder.R
import javax.inject.Inject

class GoodbyeActivity : AppCompatActivity() {

    private val appComponent: AppComponent by lazy {
        (applicationContext as ComponentFactory)
                .getComponent()
    }

    @Inject
    lateinit var checkIfAppActivePeriodIsOverUC: ActivePeriodChecker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_goodbye)
        // Injection must come before the hasExpired call below, since the lateinit checker is
        // unset until then.
        appComponent.inject(this)

        if(!checkIfAppActivePeriodIsOverUC.hasExpired()){
            startActivity(Intent(this, StartActivity::class.java))
            finish()
        }
    }

    companion object {
        fun start(context: Context) {
            // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK drops the
            // existing task so back cannot return into the app.
            context.startActivity(Intent(context, GoodbyeActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }

}
