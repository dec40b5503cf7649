/*
 * Shows a debug screen that edits three stored config values and then restarts the app. The
 * fragment seeds a DebugSettingsModel with the current values and gives it a callback. When the
 * callback runs, it writes the edited values back into the injected config and ends the process
 * shortly afterwards.
 */
package de.ralnelin.meinwerder.ui.settings

import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.view.View
import de.ralnelin.meinwerder.base.BaseFragment
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.config.SharedPreferencesConfig
import de.ralnelin.meinwerder.binding.DebugSettingsBinding
import de.weserkurier.meinwerder.R
import javax.inject.Inject

class DebugSettingsFragment : BaseFragment(R.layout.fragment_debug_settings) {

  @field:[Inject]
  lateinit var debugFields: SharedPreferencesConfig

  override fun inject(component: UiInjector) {
    component.inject(this)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val binding = DebugSettingsBinding.bind(view)

    // The trailing lambda receives the edited model and writes storytile into isTrackingEnabled
    // and sso into isPushEnabled. These pairings must match the constructor arguments, or the
    // values swap on each save.
    val model = DebugSettingsModel(baseUrl = debugFields.baseApiUrl, storytile = debugFields.isTrackingEnabled, sso = debugFields.isPushEnabled) {
      with(debugFields) {
        baseApiUrl = it.baseUrl
        isTrackingEnabled = it.storytile
        isPushEnabled = it.sso

        // Kill the process so the app starts again with the new settings
        Handler()
            .postDelayed({
              Process.killProcess(Process.myPid())
            }, 500)
      }
    }
    binding.setViewModel(model)
  }
}
