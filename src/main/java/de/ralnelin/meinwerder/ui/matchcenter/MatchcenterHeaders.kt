/*
 * Turns a match-result response and app feature settings into ready-to-show models for a match
 * center screen: header text and scores, countdown digits, and the tab list. The object keeps no
 * state. Its two header builders are pure apart from reading string resources through the given
 * Context. For navigation, buildNavModel maps feature ids to tabs through MatchTab.fromFeatureId,
 * and NavModel.resolveTab later falls back to the default tab when a requested tab is not listed.
 */
package de.ralnelin.meinwerder.ui.matchcenter

import android.content.Context
import android.support.v4.app.Fragment
import de.ralnelin.meinwerder.config.AppConfig
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.AppFeatures
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.GameState
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.MatchResultResponse
import de.ralnelin.meinwerder.ui.common.newsstream.NewsStreamFragment
import de.ralnelin.meinwerder.ui.matchcenter.items.MatchcenterDetailView
import de.ralnelin.meinwerder.ui.matchcenter.items.MatchcenterFooterView
import de.ralnelin.meinwerder.ui.matchcenter.header.MatchcenterHeaderView
import de.ralnelin.meinwerder.ui.matchcenter.lineup.LineupView
import de.ralnelin.meinwerder.ui.matchcenter.table.MatchcenterTableView
import de.ralnelin.meinwerder.ui.matchcenter.info.MatchcenterInfoView
import de.ralnelin.meinwerder.ui.matchcenter.list.MatchcenterListView
import de.ralnelin.meinwerder.ui.matchcenter.ratings.MatchcenterSummaryView
import de.weserkurier.meinwerder.R
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import app.common.util.logw

object MatchcenterHeaders {

    data class ScoresHeader(
        val showTeams: Boolean,
        val toolbarTitle: String,
        val resultTitle: String,
        val club1Name: String,
        val club1Logo: String,
        val club1Score: String,
        val club2Name: String,
        val club2Logo: String,
        val club2Score: String
    )

    fun buildScoresHeader(data: MatchcenterApi.MatchResultResponse, context: Context): ScoresHeader {
        /**
         * A non-null next season start date marks the off-season: fixed resource strings then
         * replace the toolbar and header titles, and the teams are hidden.
         */
        val isOffSeason = data.next_season_start_date != null
        val result = data.result

        // Build result title line pieces
        val pieces = mutableListOf<CharSequence>()
        /**
         * Empty venues are skipped, so the joined title never starts with a bare separator.
         */
        result.venue.let { if (!it.isNullOrEmpty()) pieces.add(it) }

        when (data.game_state) {
            GameState.PRE -> {
                // Before kickoff the title shows the date, with an abbreviated weekday, and then
                // the kickoff time inserted into a resource string.
                pieces.add(result.start_date.format(DateTimeFormatter.ofPattern("EE dd.MM.yyyy")))
                pieces.add(context.getString(R.string.matchcenter_result_time, result.start_date.format(DateTimeFormatter.ofPattern("HH:mm"))))
            }
            GameState.LIVE, GameState.POST -> {
                result.attendance?.let {
                    try {
                        // Attendance arrives as text. If it parses as an Int, it is formatted
                        // through a resource and any commas become dots, so "41,500" would show as
                        // "41.500". Otherwise the raw text is kept.
                        val text = context.getString(R.string.matchcenter_match_result_header_attendance, it.toInt())
                        pieces.add(text.replace(",", "."))
                    } catch (e: NumberFormatException) {
                        pieces.add(it)
                    }
                }
                result.referee?.let { if (it.isNotEmpty()) pieces.add(it) }
            }
            else -> {}
        }

        /**
         * For example, venue "Arena", state POST, unparsable attendance "n/a" and referee "Smith"
         * give "Arena • n/a • Smith". Other game states add nothing beyond the venue.
         */
        val resultTitle = pieces.joinToString(separator = " • ")
        /**
         * The piece list is still built in the off-season, but its result is discarded there.
         */
        val headerTitle = if (isOffSeason) context.getString(R.string.matchcenter_offseason_header_title) else resultTitle

        val toolbarTitle = if (isOffSeason) {
            context.getString(R.string.matchcenter_offseason_screen_title)
        } else {
            "${result.league.name} - ${result.matchday}"
        }

        return ScoresHeader(
            showTeams = !isOffSeason,
            toolbarTitle = toolbarTitle,
            resultTitle = headerTitle,
            club1Name = result.team1.short_name,
            club1Logo = result.team1.img,
            club1Score = result.team1.score?.toString() ?: "0",
            club2Name = result.team2.short_name,
            club2Logo = result.team2.img,
            club2Score = result.team2.score?.toString() ?: "0"
        )
    }

    // Countdown header
    data class CountdownHeader(
        val days: String?,
        val hours: String,
        val minutes: String,
        val seconds: String,
        val showCountdown: Boolean,
        val showScore: Boolean,
        val showOffSeason: Boolean
    )

    fun buildCountdown(match: MatchResultResponse, now: LocalDateTime): CountdownHeader {
        val offSeason = match.next_season_start_date
        /**
         * The countdown targets the next season start when present, otherwise kickoff. remaining
         * turns negative once that moment has passed.
         */
        val targetTime = offSeason ?: match.result.start_date
        val remaining = ChronoUnit.MILLIS.between(now, targetTime)
        /**
         * Example: 93,784,000 ms gives 26 hours, 3 minutes and 4 seconds. In the off-season this
         * becomes days "1" and hours "02", otherwise hours "26", with minutes "03" and seconds
         * "04".
         */
        val hours = remaining / (1000 * 60 * 60)
        val days = if (offSeason != null) (hours / 24).toString() else null
        val hours1 = if (offSeason != null) hours % 24 else hours
        val minutes = remaining / (1000 * 60) % 60
        val seconds = remaining / 1000 % 60

        /**
         * Outside the off-season exactly one of showCountdown and showScore is true. In the
         * off-season both are false and only showOffSeason is set.
         */
        return CountdownHeader(
            days = days,
            hours = hours1.toString().padStart(2, '0'),
            minutes = minutes.toString().padStart(2, '0'),
            seconds = seconds.toString().padStart(2, '0'),
            showCountdown = offSeason == null && remaining > 0,
            showScore = offSeason == null && remaining <= 0,
            showOffSeason = offSeason != null
        )
    }

    // Tabs model
    enum class MatchTab(val labelRes: Int, val fragmentFactory: () -> Fragment) {
        /**
         * Each tab pairs a label resource with a factory that creates a new Fragment every time it
         * is called.
         */
        PRE_MATCH_NEWS(R.string.matchcenter_pre_match_news, { NewsStreamFragment.newInstance(NewsStreamFragment.Type.NEWS_PREMATCH) }),
        LIVE(R.string.matchcenter_live, { MatchcenterInfoView() }),
        LIVE_TICKER(R.string.matchcenter_live_ticker, {
            // The flag is read each time the factory runs, not once when the enum is initialised.
            if (AppConfig.TrackingFlags.isTrackingEnabled) {
                MatchcenterFooterView()
            } else {
                MatchcenterDetailView()
            }
        }),
        ALL_LIVE_GAMES(R.string.matchcenter_live_games, { MatchcenterTableView() }),
        LIVE_TABLE(R.string.matchcenter_live_table, { MatchcenterHeaderView() }),
        LINE_UP(R.string.matchcenter_line_up, { LineupView() }),
        POST_MATCH_NEWS(R.string.matchcenter_post_match_news, { NewsStreamFragment.newInstance(NewsStreamFragment.Type.NEWS_POSTMATCH) }),
        LIVE_TEAM_STATS(R.string.matchcenter_team_stats, { MatchcenterListView() }),
        PLAYER_RATINGS(R.string.matchcenter_playerrating_tab, { MatchcenterSummaryView() }),
        OFF_SEASON(R.string.matchcenter_offseason_tab, { OffSeasonFragment() }),
        /**
         * fromFeatureId never returns EMPTY, and its label -1 is not a real resource id.
         */
        EMPTY(-1, { Fragment() });

        companion object {
            /**
             * Unknown ids are logged as a warning and give null, so callers must handle a missing
             * tab.
             */
            fun fromFeatureId(featureId: String): MatchTab? {
                return when (featureId) {
                    AppFeatures.PRE_MATCH_NEWS -> PRE_MATCH_NEWS
                    AppFeatures.LINEUP -> LINE_UP
                    AppFeatures.LIVE -> LIVE
                    AppFeatures.LIVE_TABLE -> LIVE_TABLE
                    AppFeatures.POST_MATCH_NEWS -> POST_MATCH_NEWS
                    AppFeatures.LIVE_TICKER -> LIVE_TICKER
                    AppFeatures.ALL_LIVE_GAMES -> ALL_LIVE_GAMES
                    AppFeatures.LIVE_TEAM_STATS -> LIVE_TEAM_STATS
                    AppFeatures.PLAYER_RATINGS -> PLAYER_RATINGS
                    AppFeatures.OFF_SEASON -> OFF_SEASON
                    else -> {
                        logw("Unsupported feature: $featureId")
                        null
                    }
                }
            }
        }
    }

    data class NavModel(
        val tabs: List<MatchTab>,
        val defaultTab: MatchTab?
    ) {
        val isSingleTab: Boolean get() = tabs.size == 1
        /**
         * A null or unlisted desired tab resolves to defaultTab, which may itself be null.
         */
        fun resolveTab(desired: MatchTab?): MatchTab? = if (!tabs.contains(desired)) defaultTab else desired

        companion object {
            /**
             * A single shared empty instance is returned by every call to empty().
             */
            private val EMPTY = NavModel(emptyList(), null)
            fun empty(): NavModel = EMPTY
        }
    }

    fun buildNavModel(features: AppFeatures): NavModel {
        // Tabs keep the order of the visible ids. Unknown ids are dropped and duplicates are kept.
        val tabs = features.visible.mapNotNull { MatchTab.fromFeatureId(it) }
        // An unknown default id leaves defaultTab null.
        val default = MatchTab.fromFeatureId(features.default)
        return NavModel(tabs, default)
    }
}
