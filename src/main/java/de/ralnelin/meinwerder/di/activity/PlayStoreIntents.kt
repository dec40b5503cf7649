package de.ralnelin.meinwerder.di.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Opens the app's page in the Play Store app, or in the browser where no store app is installed.
 */
class PlayStoreIntents(private val activity: Activity) {

    fun openPlayStore() {
        val id = activity.packageName
        // The market: scheme needs a store app; without one startActivity throws
        // ActivityNotFoundException and the store's web page opens instead.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }

    fun showAppOnPlayStore() = openPlayStore()
}
