/*
 * Hosts the settings screens in one fragment container and picks the first screen from a
 * StartScreen extra. Callers build the intent with one of the companion factories, which store
 * that extra. onCreate then reads the extra, adds the matching fragment only if the container is
 * still empty, and sets the toolbar title. The empty check means a recreated activity keeps the
 * fragments it restores and does not stack new copies on top of them.
 */
package de.ralnelin.meinwerder.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import de.ralnelin.meinwerder.base.BaseActivity
import de.ralnelin.meinwerder.di.settings.SettingsMode
import de.ralnelin.meinwerder.ui.auth.AccountSettingsFragment
import de.ralnelin.meinwerder.ui.settings.SettingsActivity.StartScreen.FILTERS
import de.ralnelin.meinwerder.ui.settings.SettingsActivity.StartScreen.SETTINGS_MAIN_SCREEN
import de.ralnelin.meinwerder.ui.settings.SettingsActivity.StartScreen.USER_ACCOUNT
import de.weserkurier.meinwerder.R
import kotlinx.android.synthetic.main.activity_settings.*
import app.common.util.extra
import app.common.util.withExtras

class SettingsActivity : BaseActivity(R.layout.activity_settings) {

  enum class StartScreen {
    SETTINGS_MAIN_SCREEN,
    FILTERS,
    USER_ACCOUNT
  }

  /**
   * Each factory stores its StartScreen under "EXTRA_SETTINGS_MAIN". The extra delegate reads the
   * same key back, so the two keys must stay identical.
   */
  companion object {
    fun filtersIntent(context: Context) = Intent(context, SettingsActivity::class.java)
        .apply { withExtras("EXTRA_SETTINGS_MAIN" to StartScreen.FILTERS) }

    fun settingsMainIntent(context: Context) = Intent(context, SettingsActivity::class.java)
        .apply { withExtras("EXTRA_SETTINGS_MAIN" to StartScreen.SETTINGS_MAIN_SCREEN) }

    fun userAccountIntent(context: Context) = Intent(context, SettingsActivity::class.java)
        .apply { withExtras("EXTRA_SETTINGS_MAIN" to StartScreen.USER_ACCOUNT) }
  }

  private val extraStartScreen: StartScreen by extra("EXTRA_SETTINGS_MAIN")

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    component.inject(this)

    setSupportActionBar(uiToolbar)
    // The navigation icon acts like the back key. In USER_ACCOUNT mode this pops the account
    // screen and returns to the main settings.
    uiToolbar.setNavigationOnClickListener { onBackPressed() }

    val fragmentManager = supportFragmentManager
    // The container is empty only on a first creation. After a restore it already holds a
    // fragment, so no transaction runs.
    if (fragmentManager.findFragmentById(R.id.uiFragmentContainer) == null) {
      when (extraStartScreen) {
        SETTINGS_MAIN_SCREEN -> {
          fragmentManager.beginTransaction()
              .add(R.id.uiFragmentContainer, SettingsTopFragment())
              .commit()
        }
        FILTERS -> {
          fragmentManager.beginTransaction()
              .add(R.id.uiFragmentContainer, FilterFragmentFactory.create(SettingsMode.FILTERS))
              .commit()
        }
        USER_ACCOUNT -> {
          // Main settings stay underneath, so going back returns to them
          fragmentManager.beginTransaction()
              .add(R.id.uiFragmentContainer, SettingsTopFragment())
              .commit()
          // Only this replace goes on the back stack. On the FILTERS or main screen the back stack
          // is empty, so back finishes the activity.
          fragmentManager.beginTransaction()
              .replace(R.id.uiFragmentContainer, AccountSettingsFragment())
              .addToBackStack(null)
              .commit()
        }
      }
    }

    uiToolbar.run {
      when (extraStartScreen) {
        // All three start screens set the same title, so adding an enum value means adding it here
        // as well.
        SETTINGS_MAIN_SCREEN, FILTERS, USER_ACCOUNT -> setTitle(getString(R.string.settings_screen_title))
      }
    }
  }
}
