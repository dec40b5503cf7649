/*
 * Turns one player profile response into the ordered list of section models a profile screen
 * shows. buildSections reads the response once and appends, in display order, a photo header, an
 * info block, optional per-league stats tabs, an optional career block, optional ratings, a news
 * section that is always added, and an optional Twitter section. Rows for the info, stats and
 * career blocks are collected through InfoItemBuilder, whose drainItems hands over the rows so far
 * and starts a fresh list. PhotoSection does not implement Section, so the result is typed
 * List<Any>.
 */
package de.ralnelin.meinwerder.ui.teamcenter.playerprofile

import android.content.Context

import com.twitter.sdk.android.core.models.Tweet

import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.MemberRole
import de.ralnelin.meinwerder.provider.TwitterAccountModel
import de.ralnelin.meinwerder.ui.common.news.NewsItems
import de.ralnelin.meinwerder.ui.DATE_FORMAT
import de.ralnelin.meinwerder.ui.matchcenter.ratings.RatingItemMapper
import de.weserkurier.meinwerder.R

import java.util.Locale

/**
 * Holds no state of its own: it groups the section models and the companion builder that creates
 * them.
 */
class PlayerProfileSections {

    interface Section {
        /**
         * String resource id for the section heading; every Section built below passes an R.string
         * id here.
         */
        val stickyTitle: Int
    }

    /**
     * Header model without a stickyTitle. Its counters come from the first field-stats entry, else
     * the first goalkeeper-stats entry, else 0.
     */
    data class PhotoSection(
        val gamesPlayed: Int,
        val goalsScored: Int,
        val yellowCards: Int,
        val redCards: Int,
        val photoUrl: String,
        val status: TeamcenterApi.MemberStatus?,
        val hidePhotoStats: Boolean,
        val apiData: TeamcenterApi.ProfileResponse
    ) {
        /**
         * True only when the raw response carries a status news document id.
         */
        fun hasStatusNewsDocId(): Boolean = apiData.status_news_doc_id != null
    }

    data class InfoSection(
        override val stickyTitle: Int,
        val infoItems: List<InfoItem>
    ) : Section

    /**
     * One tab per league entry of the stats lists; statList holds that league's rows in insertion
     * order.
     */
    data class StatsSectionLeagueTab(
        val league: SeasonApi.League,
        val statList: List<InfoItem>
    )

    data class StatsSection(
        override val stickyTitle: Int,
        val playerImageUrl: String,
        val leagueStatList: List<StatsSectionLeagueTab>
    ) : Section

    /**
     * rowCount is the height of each of the two career columns (clubs, then national selection).
     * Whenever buildSections adds this section, careerItems holds 2 × rowCount items, the club
     * column first.
     */
    data class CareerSection(
        override val stickyTitle: Int,
        val rowCount: Int,
        val careerItems: List<InfoItem>
    ) : Section

    /**
     * news and isLoading are vars with defaults of an empty Latest and true, so the section can be
     * updated in place after it is created.
     */
    data class NewsSection(
        override val stickyTitle: Int,
        val playerProfile: TeamcenterApi.ProfileResponse,
        var news: NewsItems.Latest = NewsItems.Latest(emptyList(), false),
        var isLoading: Boolean = true
    ) : Section

    /**
     * tweets is null until something assigns it; the section is only created when the response has
     * a Twitter account.
     */
    data class TwitterSection(
        override val stickyTitle: Int,
        val account: TwitterAccountModel,
        var tweets: List<Tweet>? = null
    ) : Section

    /**
     * A single label/value row. A null top label means the row has no heading, which is how the
     * builders below produce unlabeled continuation and spacer rows.
     */
    data class InfoItem(
        private val labelTop: String?,
        private val value: String,
        private val labelBottom: String?
    ) {
        fun getTopLabel() = labelTop
        fun getText() = value
        fun getBottomLabel() = labelBottom

        /**
         * Collects rows and resolves label resource ids through the given Context. One instance
         * can be reused for several groups as long as drainItems is called between them.
         */
        class InfoItemBuilder(
            private val context: Context
        ) {
            private var items = mutableListOf<InfoItem>()

            /**
             * Returns the current list and swaps in a new empty one, so rows added later never
             * show up in a list that was already handed out.
             */
            fun drainItems(): List<InfoItem> {
                val r = items
                items = mutableListOf()
                return r
            }

            /**
             * Skips the row entirely when value is null. An empty string is not null, so
             * addIfNotNull(0, "") adds an unlabeled blank row; the career block uses this for
             * padding.
             */
            fun addIfNotNull(
                labelResId: Int,
                value: String?,
                bottomLabel: String? = null
            ) {
                if (value != null) {
                    addItem(labelResId, value, bottomLabel)
                }
            }

            /**
             * Always adds exactly one row, so positions in a fixed grid stay stable. A null value
             * gives an unlabeled blank row and drops the label and bottomLabel, e.g.
             * addOrBlank(R.string.x, null) yields InfoItem(null, "", null).
             */
            fun addOrBlank(
                labelResId: Int,
                value: String?,
                bottomLabel: String? = null
            ) {
                value
                    ?.let { addItem(labelResId, it, bottomLabel) }
                    ?: addItem(0, "", null)
            }
            /**
             * A labelResId of 0 means "no top label" and is never passed to getString. Any other
             * id is resolved immediately, so the stored InfoItem holds plain text.
             */
            fun addItem(
                labelResId: Int,
                value: String,
                bottomLabel: String? = null
            ) {
                items.add(InfoItem(
                    labelTop = if (labelResId == 0) null else context.getString(labelResId),
                    value = value,
                    labelBottom = bottomLabel
                ))
            }
        }
    }

    /**
     * Ratings block. min_value and max_value are copied from the response unchanged, and history
     * is the series of past ratings.
     */
    data class PlayerRatingsSection(
        override val stickyTitle: Int,
        val average: String,
        val season: String,
        val min_value: Float,
        val max_value: Float,
        val history: List<Float>
    ) : Section {
        /**
         * Computed at construction from the last history entry, so history must be non-empty;
         * last() throws NoSuchElementException on an empty list.
         */
        val currentRating: String = RatingItemMapper.formatNote(history.last())
    }

    companion object {
        /**
         * The order of the add calls below is the order of the sections in the returned list.
         */
        fun buildSections(context: Context, response: TeamcenterApi.ProfileResponse): List<Any> = mutableListOf<Any>().apply {
            // Photo
            val firstFieldStats = response.field_stats?.getOrNull(0)
            // Only the first entry of each stats list feeds the photo header.
            val firstGoalkeeperStats = response.goalkeeper_stats?.getOrNull(0)
            // Each counter falls back on its own: the field-stats value if that entry exists, else
            // the goalkeeper value, else 0. For example, with no field stats and a goalkeeper
            // entry with 12 games, gamesPlayed is 12.
            val gamesPlayed = firstFieldStats?.games_played ?: firstGoalkeeperStats?.games_played ?: 0
            val scoredGoals = firstFieldStats?.goals ?: firstGoalkeeperStats?.goals ?: 0
            val yellowCards = firstFieldStats?.yellow_cards ?: firstGoalkeeperStats?.yellow_cards ?: 0
            val redCards = firstFieldStats?.red_cards ?: firstGoalkeeperStats?.red_cards ?: 0

            add(
                PhotoSection(
                    gamesPlayed = gamesPlayed,
                    goalsScored = scoredGoals,
                    yellowCards = yellowCards,
                    redCards = redCards,
                    photoUrl = response.profile_img_url,
                    status = response.status,
                    hidePhotoStats = response.role == MemberRole.COACH,
                    apiData = response
                )
            )
            // Info
            InfoItem.InfoItemBuilder(context).let { builder ->
                builder.addItem(
                    labelResId = R.string.profile_label_position,
                    value = context.getString(response.role.titleRes)
                )
                // Coaches get no shirt-number row. For players the row is always present, and it
                // is blank if the number is missing.
                if (response.role != MemberRole.COACH) {
                    builder.addOrBlank(
                        labelResId = R.string.profile_label_playernumber,
                        value = response.player_number
                    )
                }
                // Dates are rendered with the shared DATE_FORMAT, which keeps this row consistent
                // with the contract start and end rows.
                builder.addItem(
                    labelResId = R.string.profile_label_dob,
                    value = response.date_of_birth.format(DATE_FORMAT)
                )
                builder.addItem(
                    labelResId = R.string.profile_label_nationality,
                    value = response.nationality.label
                )
                // Height and weight are only listed for non-coaches and are interpolated as-is
                // with their unit suffix.
                if (response.role != MemberRole.COACH) {
                    builder.addItem(
                        labelResId = R.string.profile_label_height,
                        value = "${response.height_cm} cm"
                    )
                    builder.addItem(
                        labelResId = R.string.profile_label_weight,
                        value = "${response.weight_kg} kg"
                    )
                }
                builder.addItem(
                    labelResId = R.string.profile_label_contract_start,
                    value = response.in_club_since.format(DATE_FORMAT)
                )
                // A missing contract end drops the row for coaches but leaves a blank placeholder
                // row for everyone else.
                when (response.role) {
                    MemberRole.COACH -> builder.addIfNotNull(
                        labelResId = R.string.profile_label_contract_end,
                        value = response.contract_until?.format(DATE_FORMAT)
                    )
                    else -> builder.addOrBlank(
                        labelResId = R.string.profile_label_contract_end,
                        value = response.contract_until?.format(DATE_FORMAT)
                    )
                }
                builder.addIfNotNull(
                    labelResId = R.string.profile_label_marital_status,
                    value = response.career?.marital_status
                )
                // Interests are shown only when the list is non-empty, joined with ", ", e.g.
                // ["Golf", "Music"] becomes "Golf, Music".
                response.career?.interests?.let { interests ->
                    if (interests.isNotEmpty()) {
                        builder.addIfNotNull(
                            labelResId = R.string.profile_label_interests,
                            value = interests.joinToString(", ")
                        )
                    }
                }
                // Draining here leaves the builder empty; it is not used again afterwards.
                add(InfoSection(R.string.playerprofile_info_section_title, builder.drainItems()))
            }
            // Stats
            fun formatPercent(value: Double): String {
                // The German locale gives a comma decimal separator and "%%" prints a literal
                // percent sign, e.g. 63.456 becomes "63,46 %".
                return String.format(Locale.GERMAN, "%.2f %%", value)
            }
            val leagueStatList = mutableListOf<StatsSectionLeagueTab>()
            // Field stats win: the goalkeeper branch after ?: runs only when field_stats is null
            // or empty, because the let around forEach returns Unit otherwise.
            response.field_stats?.takeIf { it.isNotEmpty() }?.let { fieldStats ->
                fieldStats.forEach { stat ->
                    InfoItem.InfoItemBuilder(context).run {
                        addItem(R.string.stats_games_played, stat.games_played.toString())
                        addItem(R.string.stats_time_played, stat.time_played_min.toString())
                        addItem(R.string.stats_substitute_on, stat.substitute_on.toString())
                        addItem(R.string.stats_substitute_off, stat.substitute_off.toString())
                        addItem(R.string.stats_touches, stat.touches.toString())
                        addItem(R.string.stats_total_passes, stat.total_passes.toString())
                        addItem(R.string.stats_succcessful_passes_percent, formatPercent(stat.successful_passes_percent))
                        // This row shows key passes plus assists, e.g. 10 key passes and 3 assists
                        // give "13".
                        addItem(R.string.stats_key_passes, (stat.key_passes + stat.goal_assists).toString())
                        addItem(R.string.stats_duels, stat.duels.toString())
                        addItem(R.string.stats_duels_won, stat.duels_won.toString())
                        addItem(R.string.stats_duels_lost, stat.duels_lost.toString())
                        addItem(R.string.stats_duels_won_percent, formatPercent(stat.duels_won_percent))
                        addItem(R.string.stats_total_fouls_won, stat.total_fouls_won.toString())
                        addItem(R.string.stats_total_fouls, stat.total_fouls_conceded.toString())
                        addItem(R.string.stats_yellow_cards, stat.yellow_cards.toString())
                        addItem(R.string.stats_red_cards, stat.red_cards.toString())
                        addItem(R.string.stats_goals, stat.goals.toString())
                        addItem(R.string.stats_goals_assists, stat.goal_assists.toString())
                        addItem(R.string.stats_total_shots, stat.total_shots.toString())
                        addItem(R.string.stats_shots_on_target, stat.shots_on_target.toString())
                        addItem(R.string.stats_goals_percent, formatPercent(stat.goals_percent))
                        addItem(R.string.stats_succcessful_dribles, stat.successful_dribbles.toString())
                        addItem(R.string.stats_unsucccessful_dribles, stat.unsuccessful_dribbles.toString())
                        addItem(R.string.stats_offsides, stat.offsides.toString())
                        // Each league entry becomes one tab, in the order of the response list.
                        drainItems().let {
                            if (it.isNotEmpty()) leagueStatList.add(StatsSectionLeagueTab(stat.league, it))
                        }
                    }
                }
            } ?: response.goalkeeper_stats?.takeIf { it.isNotEmpty() }?.let { goalkeeperStats ->
                goalkeeperStats.forEach { stat ->
                    InfoItem.InfoItemBuilder(context).run {
                        addItem(R.string.stats_games_played, stat.games_played.toString())
                        addItem(R.string.stats_time_played, stat.time_played_min.toString())
                        addItem(R.string.stats_clean_sheets, stat.clean_sheets.toString())
                        addItem(R.string.stats_goals_conceded, stat.goals_conceded.toString())
                        addItem(R.string.stats_touches, stat.touches.toString())
                        addItem(R.string.stats_total_passes, stat.total_passes.toString())
                        addItem(R.string.stats_succcessful_passes_percent, formatPercent(stat.successful_passes_percent))
                        // Inserts an unlabeled blank row between the passing rows and the saves
                        // rows.
                        addOrBlank(0, null)
                        addItem(R.string.stats_saves_made, stat.saves_made.toString())
                        addItem(R.string.stats_saves_inside_box, stat.saves_inside_box.toString())
                        addItem(R.string.stats_saves_outside_box, stat.saves_outside_box.toString())
                        addItem(R.string.stats_saves_percent, formatPercent(stat.saves_made_percent))
                        // The value is built from a formatted string resource using two arguments:
                        // penalties saved and penalties faced.
                        addItem(R.string.stats_saves_from_penalty, context.getString(R.string.stats_saves_from_penalty_format, stat.saves_from_penalty, stat.penalties_faced))
                        addItem(R.string.stats_goals_conceded_inside_box, stat.goals_conceded_inside_box.toString())
                        addItem(R.string.stats_goals_conceded_outside_box, stat.goals_conceded_outside_box.toString())
                        addOrBlank(0, null)
                        addItem(R.string.stats_substitute_on, stat.substitute_on.toString())
                        addItem(R.string.stats_substitute_off, stat.substitute_off.toString())
                        addItem(R.string.stats_yellow_cards, stat.yellow_cards.toString())
                        addItem(R.string.stats_red_cards, stat.red_cards.toString())
                        addItem(R.string.stats_goals, stat.goals.toString())
                        addItem(R.string.stats_goals_assists, stat.goal_assists.toString())
                        drainItems().let {
                            if (it.isNotEmpty()) leagueStatList.add(StatsSectionLeagueTab(stat.league, it))
                        }
                    }
                }
            }
            // The stats section is added only when at least one league tab was produced.
            if (leagueStatList.isNotEmpty()) {
                add(StatsSection(R.string.playerprofile_stats_section_title, response.action_img_url, leagueStatList))
            }
            // Career
            val clubColumnsCount = Math.max(response.career?.clubs?.count() ?: 1, response.career?.national_selection?.count() ?: 1)
            InfoItem.InfoItemBuilder(context).let { builder ->
                var clubRowsFilled = 0
                // Only the first club row gets the heading. Each club's first component becomes
                // the row text and its second component the bottom label.
                response.career?.clubs?.let { clubs ->
                    clubs.forEachIndexed { i, club ->
                        builder.addItem(if (i == 0) R.string.profile_label_clubs else 0, club.component1(), club.component2())
                        clubRowsFilled++
                    }
                }
                // Guarantees that the column keeps its labeled heading row even when there are no
                // clubs.
                if (clubRowsFilled == 0) {
                    builder.addItem(R.string.profile_label_clubs, "")
                    clubRowsFilled++
                }
                // Pad the column with blank rows up to the shared row count
                repeat((clubRowsFilled until clubColumnsCount).count()) {
                    builder.addIfNotNull(0, "")
                }

                var nationalRowsFilled = 0
                response.career?.national_selection?.let { ns ->
                    ns.forEachIndexed { i, clubs ->
                        builder.addItem(if (i == 0) R.string.profile_label_nationalselection else 0, clubs)
                        nationalRowsFilled++
                    }
                }
                if (nationalRowsFilled == 0) {
                    builder.addItem(R.string.profile_label_nationalselection, "")
                    nationalRowsFilled++
                }
                // Same padding for the national column. With 4 clubs and 2 national teams, 2 blank
                // rows follow here, so both columns are 4 rows tall.
                repeat((nationalRowsFilled until clubColumnsCount).count()) {
                    builder.addIfNotNull(0, "")
                }

                val careerItems = builder.drainItems()
                // The career block appears only if some row has actual text and the member is not
                // a coach; two all-blank columns are discarded.
                if (careerItems.firstOrNull { it.getText().isNotEmpty() } != null && response.role != MemberRole.COACH) {
                    add(CareerSection(R.string.playerprofile_career_section_title, clubColumnsCount, careerItems))
                }
            }
            // Ratings
            response.player_ratings?.let {
                // The average is shown with one decimal and a German comma, e.g. 2.46 becomes
                // "2,5". Because of currentRating, the response's history must not be empty.
                add(
                    PlayerRatingsSection(
                        stickyTitle = R.string.playerprofile_info_section_ratings,
                        average = String.format(Locale.GERMAN, "%.1f", it.average),
                        season = it.season,
                        min_value = it.min_value,
                        max_value = it.max_value,
                        history = it.history
                    )
                )
            }
            // News
            add(NewsSection(R.string.playerprofile_news_section_title, response))
            // Twitter
            response.twitter_account?.let {
                // Only added when the response names a Twitter account, which is wrapped in a
                // TwitterAccountModel; tweets start out null.
                add(TwitterSection(R.string.playerprofile_twitter_section_title, TwitterAccountModel(it)))
            }
        }
    }

}
