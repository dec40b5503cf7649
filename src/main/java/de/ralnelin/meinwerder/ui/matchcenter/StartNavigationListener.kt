package de.ralnelin.meinwerder.ui.matchcenter

import android.view.View
import app.util.EventBus
import de.ralnelin.meinwerder.ui.StartActivity

/**
 * Stateless singleton shared by every toolbar. It posts an event instead of holding a reference to
 * the activity.
 */
object StartNavigationListener: View.OnClickListener {

	override fun onClick(v: View) {
		EventBus.Instance
				.post(StartActivity.OpenDrawerEvent)
	}
}
