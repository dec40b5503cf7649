/*
 * Loads the team statistics each time the fragment starts and rebuilds the rows on every result.
 * showStats sets the two short team names, clears the container and calls addRow once per figure.
 * addRow formats both values and sets the two bar fractions. A failed load hides the spinner,
 * logs, and offers a snackbar whose retry calls load again; onStop disposes the running load.
 */
package de.ralnelin.meinwerder.ui.matchcenter.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import de.ralnelin.commons.view.DoubleProgressView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_matchcenter_team_stats.*
import app.common.util.ioMain
import app.common.util.loge

/**
 * The team statistics tab: polls both teams' figures of the match, one row per figure with the
 * two values and their shares as a double bar.
 */
class MatchcenterListView : BaseFragment2(R.layout.fragment_matchcenter_team_stats) {

    @Inject
    lateinit var matchcenterRepository: MatchcenterRepository

    /**
     * Starts disposed so load can dispose it unconditionally.
     */
    private var loadDisposable = Disposables.disposed()

    override fun inject(component: UiInjector) = component.inject(this)

    override fun onStart() {
        super.onStart()
        load()
    }

    override fun onStop() {
        loadDisposable.dispose()
        super.onStop()
    }

    private fun load() {
        // Keeps one load at a time when onStart or the retry calls load again.
        loadDisposable.dispose()
        loadDisposable = matchcenterRepository.loadTeamStatistics()
                .ioMain()
                .subscribe({
                    uiLoadingLayout.setLoadingVisible(false)
                    showStats(it.result, it.team_stats)
                }, {
                    loge("Loading team statistics failed", it)
                    uiLoadingLayout.setLoadingVisible(false)
                    // Replaces the previous retry snackbar's subscription so only the newest one
                    // stays active.
                    errorDisposable.dispose()
                    errorDisposable = uiLoadingLayout.showErrorSnackbar { load() }
                })
    }

    private fun showStats(result: MatchcenterApi.MatchResult, stats: MatchcenterApi.TeamStats) {
        uiStatsTeam1.text = result.team1.short_name
        uiStatsTeam2.text = result.team2.short_name
        // Clearing first stops rows from piling up when a new result arrives after a restart or a
        // retry.
        uiStatsContainer.removeAllViews()
        // The left column is always team1 and the right team2, matching the names set above.
        val (t1, t2) = stats.team1 to stats.team2
        // Each pair maps a string resource to the two teams' values, and the list order is the row
        // order on screen. Values reach addRow as Number, so each field's Kotlin type decides how
        // it is formatted.
        listOf(R.string.matchcenter_stats_possession to (t1.possession_percentage to t2.possession_percentage),
                R.string.matchcenter_stats_passes to (t1.total_pass to t2.total_pass),
                R.string.matchcenter_stats_pass_completion to (t1.pass_completion_percentage to t2.pass_completion_percentage),
                R.string.matchcenter_stats_shots to (t1.total_shots to t2.total_shots),
                R.string.matchcenter_stats_shots_on_target to (t1.ontarget_scoring_att to t2.ontarget_scoring_att),
                R.string.matchcenter_stats_woodwork to (t1.hit_woodwork to t2.hit_woodwork),
                R.string.matchcenter_stats_corners to (t1.won_corners to t2.won_corners),
                R.string.matchcenter_stats_offsides to (t1.total_offside to t2.total_offside),
                R.string.matchcenter_stats_duels to (t1.duel_won_percentage to t2.duel_won_percentage),
                R.string.matchcenter_stats_fouls to (t1.foul_lost to t2.foul_lost),
                R.string.matchcenter_stats_yellow_cards to (t1.total_yellow_cards to t2.total_yellow_cards),
                R.string.matchcenter_stats_red_cards to (t1.total_red_cards to t2.total_red_cards)
        ).forEach { (title, values) -> addRow(title, values.first, values.second) }
    }

    /** Doubles are percentages ("54 %"), whole numbers counts; the bars show each side's share of the sum. */
    private fun addRow(title: Int, left: Number, right: Number) {
        // attachToRoot is false, so the row gets the container's layout params but is added only
        // by the addView at the end.
        val row = LayoutInflater.from(context).inflate(R.layout.li_matchcenter_team_stats, uiStatsContainer, false)
        val sum = left.toFloat() + right.toFloat()
        row.findViewById<TextView>(ViewIds.uiStatsTitle).setText(title)
        row.findViewById<TextView>(ViewIds.uiStatsLeftVal).text = format(left)
        row.findViewById<TextView>(ViewIds.uiStatsRightVal).text = format(right)
        row.findViewById<DoubleProgressView>(ViewIds.uiStatsDoubleProgress).apply {
            // Each bar is that side's share of the sum. For example, 6 and 2 shots give 0.75 and
            // 0.25, and 54.0 and 46.0 percent give 0.54 and 0.46. With 0 and 0, both bars get 0
            // instead of dividing by zero.
            leftProgress = if (sum == 0f) 0f else left.toFloat() / sum
            rightProgress = if (sum == 0f) 0f else right.toFloat() / sum
        }
        uiStatsContainer.addView(row)
    }

    /**
     * Math.round rounds half up, so 54.4 shows '54 %' and 54.5 shows '55 %'. Any non-Double, such
     * as an Int 7, is printed as it is, without a percent sign.
     */
    private fun format(value: Number) = if (value is Double) "${Math.round(value)} %" else value.toString()
}
