/*
 * Shortcuts for showing long toasts and hiding the soft keyboard from an Activity or a Fragment;
 * the Fragment versions go through the host activity.
 */
package app.common.util

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

/**
 * Returns null without hiding anything when the fragment has no activity.
 */
fun Fragment.hideKeyboard(view: View): Boolean? {
    return activity?.hideKeyboard(view)
}

fun Activity.toast(textResId: Int): Unit? {
    return Toast.makeText(this, getString(textResId), Toast.LENGTH_LONG)?.show()
}

fun Activity.toast(text: String): Unit? {
    return Toast.makeText(this, text, Toast.LENGTH_LONG)?.show()
}

fun Fragment.toast(textResId: Int): Unit? {
    return Toast.makeText(activity, getString(textResId), Toast.LENGTH_LONG)?.show()
}

fun Fragment.toast(text: String): Unit? {
    return Toast.makeText(activity, text, Toast.LENGTH_LONG)?.show()
}

/**
 * Hides the keyboard for the given view's window with flags 0 and returns the input method
 * manager's result.
 */
fun Activity.hideKeyboard(view: View): Boolean {
    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    return inputManager.hideSoftInputFromWindow(view.windowToken, 0)
}
