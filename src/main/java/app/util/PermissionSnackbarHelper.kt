/*
 * The request goes through a fragment added under TAG. It carries the permission and the listener
 * in plain fields, asks with request code 1, and removes itself when the answer arrives.
 */
package app.util

import android.content.pm.PackageManager
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.view.View

/**
 * Asks for a runtime permission: granted already, the listener runs at once; else a snackbar shows the reason and
 * its action asks for the permission through a headless fragment, which runs the listener when it is granted.
 */
object PermissionSnackbarHelper {

    private const val TAG = "PermissionSnackbarHelper"

    @JvmStatic
    fun showPermissionWithSnackbar(activity: FragmentActivity, view: View, permission: String, info: String,
                                   listener: PermissionGrantedListener) {
        // Already granted: the listener runs synchronously and no snackbar is shown.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted()
            return
        }
        Snackbar.make(view, info, Snackbar.LENGTH_INDEFINITE)
                .setAction(android.R.string.ok) {
                    val request = RequestFragment()
                    request.permission = permission
                    request.listener = listener
                    // commitNow adds the fragment at once, so its onCreate starts the request
                    // inside the click.
                    activity.supportFragmentManager.beginTransaction().add(request, TAG).commitNow()
                }
                .show()
    }

    class RequestFragment : Fragment() {
        /**
         * Set before the fragment is added and not saved in its arguments, so a fragment recreated
         * by the system has both null and asks for nothing.
         */
        var permission: String? = null
        var listener: PermissionGrantedListener? = null

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            permission?.let { requestPermissions(arrayOf(it), 1) }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            // An empty result counts as denied; only the first entry is checked, since one
            // permission is asked.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) listener?.onPermissionGranted()
        }
    }
}
