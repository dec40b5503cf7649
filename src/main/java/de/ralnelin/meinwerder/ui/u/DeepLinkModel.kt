/*
 * Turns a link's path into a screen, plus a content id for news details, team profiles and match
 * paths whose second segment is not a tab. The model is carried across Parcelable boundaries.
 * fromUri matches the first path segment and then the segment count, and looks up season and match
 * tabs in fixed maps. Any path it does not match throws, so callers must handle
 * IllegalArgumentException. The parcel holds the enum name and then the id, which CREATOR reads
 * back in the same order.
 */
package de.ralnelin.meinwerder.ui.u

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * A screen of the app to open, with the id of its content where it has one. fromUri reads the link's path:
 * /news, /news/details/<id>, /season[/stats|/table|/matches], /team, /team/profile/<id>,
 * /match[/<id>|/countdown|/livescores|/livetable|/report|/liveticker|/teamstats], /settings/user.
 */
data class DeepLinkModel(val screen: NavScreenEnum, val contentId: String? = null) : Parcelable {

    /**
     * Constants are written to parcels by name, so a renamed constant makes valueOf fail for a
     * parcel written under the old name.
     */
    enum class NavScreenEnum {
        NEWS, NEWS_DETAILS, SEASON, SEASON_STATS, SEASON_TABLE, SEASON_MATCHES, TEAM, TEAM_PROFILE, MATCH,
        MATCH_COUNTDOWN, MATCH_LIVE_SCORES, MATCH_LIVE_TABLE, MATCH_POSTMATCH_REPORT, MATCH_LIVETICKER,
        MATCH_LIVE_TEAMSTATS, SETTINGS_USER
    }

    /**
     * The order must match createFromParcel: the name first, then the id, which may be null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(screen.name)
        dest.writeString(contentId)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val MATCHCENTER_URI: Uri = Uri.parse("meinwerder:///match")

        private val matchTabs = mapOf(
                "countdown" to NavScreenEnum.MATCH_COUNTDOWN,
                "livescores" to NavScreenEnum.MATCH_LIVE_SCORES,
                "livetable" to NavScreenEnum.MATCH_LIVE_TABLE,
                "report" to NavScreenEnum.MATCH_POSTMATCH_REPORT,
                "liveticker" to NavScreenEnum.MATCH_LIVETICKER,
                "teamstats" to NavScreenEnum.MATCH_LIVE_TEAMSTATS)

        private val seasonTabs = mapOf(
                "stats" to NavScreenEnum.SEASON_STATS,
                "table" to NavScreenEnum.SEASON_TABLE,
                "matches" to NavScreenEnum.SEASON_MATCHES)

        /** Throws IllegalArgumentException for a link that names no screen. */
        @JvmStatic
        fun fromUri(uri: Uri?): DeepLinkModel {
            // A null uri, or one without a path, gives an empty list; that matches no case and
            // throws.
            val path = uri?.pathSegments.orEmpty()
            val model = when (path.getOrNull(0)) {
                "news" -> when {
                    path.size == 1 -> DeepLinkModel(NavScreenEnum.NEWS)
                    path.size == 3 && path[1] == "details" -> DeepLinkModel(NavScreenEnum.NEWS_DETAILS, path[2])
                    else -> null
                }
                "season" -> when (path.size) {
                    1 -> DeepLinkModel(NavScreenEnum.SEASON)
                    // A name not in seasonTabs gives null and so throws; /season/players, for
                    // example, is rejected.
                    2 -> seasonTabs[path[1]]?.let { DeepLinkModel(it) }
                    else -> null
                }
                "team" -> when {
                    path.size == 1 -> DeepLinkModel(NavScreenEnum.TEAM)
                    path.size == 3 && path[1] == "profile" -> DeepLinkModel(NavScreenEnum.TEAM_PROFILE, path[2])
                    else -> null
                }
                "match" -> when (path.size) {
                    1 -> DeepLinkModel(NavScreenEnum.MATCH)
                    // A second segment that is not a tab name is taken as a match id:
                    // /match/livetable gives MATCH_LIVE_TABLE with no id, while /match/1234 gives
                    // MATCH with contentId 1234.
                    2 -> DeepLinkModel(matchTabs[path[1]] ?: NavScreenEnum.MATCH, path[1].takeUnless { it in matchTabs })
                    else -> null
                }
                "settings" -> if (path.size == 2 && path[1] == "user") DeepLinkModel(NavScreenEnum.SETTINGS_USER) else null
                else -> null
            }
            return model ?: throw IllegalArgumentException("Unknown deep link: $uri")
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<DeepLinkModel> {
            override fun createFromParcel(source: Parcel) =
                    DeepLinkModel(NavScreenEnum.valueOf(source.readString()!!), source.readString())

            override fun newArray(size: Int) = arrayOfNulls<DeepLinkModel>(size)
        }
    }
}
