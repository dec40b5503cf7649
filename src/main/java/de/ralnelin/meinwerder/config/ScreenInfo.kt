package de.ralnelin.meinwerder.config

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * The screen class of the activity: phones (smallest width below 600dp) are held in portrait and show one
 * column, tablets turn freely and show two.
 */
class ScreenInfo(activity: Activity) {

    /**
     * Fixed at construction; e.g. a 411dp smallest width gives a phone, 800dp a tablet, and
     * exactly 600dp already counts as tablet.
     */
    val isTablet: Boolean = activity.resources.configuration.smallestScreenWidthDp >= 600

    val isPhone: Boolean
        get() = !isTablet

    /** The orientation the activity requests. */
    val columnCount: Int
        get() = if (isPhone) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    /** The number of grid columns. */
    val widthBucket: Int
        get() = if (isPhone) 1 else 2
}
