/*
 * Keeps a content view's bottom padding equal to the height of the screen area hidden below the
 * visible window frame, such as by the soft keyboard. attach registers a global layout listener on
 * the activity's decor view. On each layout pass it measures that hidden height and updates the
 * padding. detach removes the listener, so the two calls belong in pairs.
 */
package de.ralnelin.meinwerder.ui.common

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import de.ralnelin.meinwerder.base.BaseActivity

class KeyboardPaddingHelper(
	activity: BaseActivity,
	private val contentView: View) {

	private val decorView = activity.window.decorView

	private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
		override fun onGlobalLayout() {
			var r = Rect()
			decorView.getWindowVisibleDisplayFrame(r)

			val screenHeight = decorView.context.resources.displayMetrics.heightPixels
			// r.bottom is the position above soft keypad or device button.
			// if keypad is shown, the r.bottom is smaller than that before.
			val keypadHeight = screenHeight - r.bottom

			if (keypadHeight != 0) {
				// Padding is only set when it differs, so repeated layout passes do not set the
				// same value again.
				if (contentView.paddingBottom != keypadHeight) {
					// Left, top and right padding are reset to 0 here as well.
					contentView.setPadding(0, 0, 0, keypadHeight)
				}
			} else {
				if (contentView.paddingBottom != 0) {
					contentView.setPadding(0, 0, 0, 0)
				}
			}
		}
	}

	fun attach() {
		// Below this version no listener is added and the padding is never adjusted.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
			decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
	}

	fun detach() {
		decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
	}
}
