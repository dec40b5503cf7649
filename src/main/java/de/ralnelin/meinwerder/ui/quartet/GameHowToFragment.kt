/*
 * Shows the quartet game rules by loading a bundled HTML page from the app assets into a web view
 * once the fragment's view exists.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.os.Bundle
import android.view.View
import de.ralnelin.meinwerder.base.BaseFragment
import de.weserkurier.meinwerder.R
import kotlinx.android.synthetic.main.fragment_game_howto.*

class GameHowToFragment : BaseFragment(R.layout.fragment_game_howto) {
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        uiQuartettHowToWebview.loadUrl("file:///android_asset/static/quartett.html")
    }
}
