/*
 * Makes the status bar transparent and extends a toolbar underneath it on Lollipop and later.
 * setupToolbar lets the activity's content draw behind the status bar. It then grows the toolbar's
 * height by the status bar height and pads its top by the same amount, so the toolbar's content
 * stays below the bar, and sets its background. On older versions nothing changes, and the two
 * properties stay false and 0.
 */
package de.ralnelin.meinwerder.ui.common

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import de.weserkurier.meinwerder.R
import app.common.util.getStatusBarHeight

class StatusBarToolbarHelper (
		private val activity : Activity) {

	var statusBarTransparent = false
		private set

	var statusBarHeight: Int = 0
		private set

	fun setupToolbar(toolbar: Toolbar) {
		// Setting the window's status bar color needs API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarTransparent = true

            var decorView = activity.window.decorView

            // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps
            // the layout insets fixed when system bars show or hide.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            activity.window.statusBarColor = Color.TRANSPARENT
            statusBarHeight = activity.resources.getStatusBarHeight()

            var layoutParams = toolbar.layoutParams as ViewGroup.LayoutParams
            // Example: a 56 px toolbar with a 24 px status bar becomes 80 px tall.
            layoutParams.height = layoutParams.height + statusBarHeight
            toolbar.background = ResourcesCompat.getDrawable(
                    activity.resources,
                    R.drawable.header_news_green,
                    null)
            toolbar.requestLayout()
            // The top padding pushes the toolbar's content below the status bar; left and right
            // padding become 0.
            toolbar.setPadding(0, statusBarHeight, 0, 0)
        }
    }
}
