/*
 * Posts OpenDrawerEvent on RxBus for each click, serving as the match center toolbar's navigation
 * listener.
 */
package de.ralnelin.meinwerder.ui.matchcenter

import android.view.View
import app.util.RxBus
import de.ralnelin.meinwerder.ui.StartActivity

object StartNavigationListener: View.OnClickListener {

	override fun onClick(v: View) {
		RxBus.Instance
				.post(StartActivity.OpenDrawerEvent)
	}
}
