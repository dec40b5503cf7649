package de.ralnelin.meinwerder.ui.u

import android.net.Uri
import android.support.v4.app.FragmentActivity
import de.ralnelin.meinwerder.ui.StartActivity

/**
 * Opens an in-app link: the main screen navigates to it directly, any other activity starts the main screen with it.
 */
class DeepLinkNavRouter(private val activity: FragmentActivity) {

    /**
     * On the main screen the link opens in place; from any other activity a main screen is started
     * with the link in its intent.
     */
    fun navigate(uri: Uri) {
        if (activity is StartActivity) activity.openUri(uri)
        else activity.startActivity(StartActivity.createUriIntent(uri, activity))
    }

    fun route(uri: Uri) = navigate(uri)
}
