package de.ralnelin.meinwerder.modules.push

import android.net.Uri
import android.support.annotation.Keep

/**
 * Firebase push data model used to display information for user.
 *
 * Example:
 * {
 *   "news": {
 *       "title": "Spiel am Sonntag",
 *       "body": "Die Mannschaft bestreitet ihr erstes Saisonspiel.",
 *       "navPath": "/match/185300"
 *   },
 *   "sound": "goal_opponent"
 * }
 */
@Keep
data class PushDataModel(val news:News, val sound: String? = null) {

    @Keep
    data class News(val title:String, val body:String, private val navPath:String){
        /**
         * Parsed once, when the object is built; navPath stays private, so callers use only the
         * Uri.
         */
        val navPathUri = Uri.parse(navPath)
    }

    /**
     * Known values of the "sound" field; sound stays a plain nullable string and other values are
     * not rejected.
     */
    companion object {
        const val SOUND_NOTIFY = "notify"
        const val SOUND_GOAL_TEAM = "goal_team"
        const val SOUND_GOAL_OPPONENT = "goal_opponent"
    }
}
