/*
 * Fills a season statistics screen from a list of per-league stats and animates the charts that
 * are in view. The constructor shows the loading indicator and hides the scroll content.
 * bindResponse reveals the content, builds one league selector button per stats entry and clicks
 * the first button. Each click runs setStats, which writes every field and then calls
 * animateVisibleViews. That same method also runs on every scroll change between
 * registerScrollListener and unregisterScrollListener. visibleRect and location are shared buffers
 * that each visibility check overwrites.
 */
package de.ralnelin.meinwerder.ui.seasoncenter.stats

import android.graphics.Rect
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import de.ralnelin.commons.view.LabelTextView
import de.ralnelin.commons.view.LoadingLayout
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi
import de.ralnelin.meinwerder.ui.views.AnimatedView
import de.ralnelin.meinwerder.ui.views.LeagueSelectorView
import de.ralnelin.meinwerder.ui.views.ProgressChartView
import de.ralnelin.meinwerder.ui.views.SimpleBarChartView
import de.ralnelin.pielibrary.PieChartView
import de.weserkurier.meinwerder.R


import java.text.NumberFormat
import app.common.util.runIfTrue
import app.common.util.setInvisibleOrVisible

class SeasonStatsViewHolder(val view: View)
{
    private val context = view.context!!
    /**
     * Formats with no decimals, so a fraction of 0.634 is shown as 63 percent in the default
     * locale's style.
     */
    private val percentFormat = NumberFormat.getPercentInstance().apply { maximumFractionDigits = 0 }!!
    /**
     * This buffer and location are reused on every scroll callback instead of allocating new
     * objects each time.
     */
    private val visibleRect = Rect()
    private val location = IntArray(2)

    /**
     * The listener is kept in a field so that unregisterScrollListener removes the same instance
     * that registerScrollListener added.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        animateVisibleViews()
    }

    /**
     * Every entry is cast to View in animateVisibleViews, so each animated widget must also be a
     * View.
     */
    private val animatedViews: List<AnimatedView>

    init
    {
        val stats1 = view.findViewById<PieChartView>(ViewIds.uiSeasonStatsPie1)
        val stats2 = view.findViewById<PieChartView>(ViewIds.uiSeasonStatsPie2)
        val chart1 = view.findViewById<SimpleBarChartView>(ViewIds.uiSeasonStatsBarChart1)
        val chart2 = view.findViewById<SimpleBarChartView>(ViewIds.uiSeasonStatsBarChart2)
        val progress = view.findViewById<ProgressChartView>(ViewIds.uiSeasonStatsPassAccuracyProgress)

        animatedViews = listOf(stats1, stats2, chart1, chart2, progress)

        val loadingLayout = view.findViewById<LoadingLayout>(ViewIds.uiLoadingLayout)
        // The loading state stays until bindResponse receives a non-empty stats list.
        loadingLayout.setLoadingVisible(true)

        val nestedScroll = view.findViewById<NestedScrollView>(ViewIds.uiNestedScroll)
        nestedScroll.visibility = View.INVISIBLE
    }

    /**
     * Takes the target's top y in window coordinates and checks that it lies between 0 and the
     * scroll view's hit rect bottom. For example, with bottom 1800, a top of 1200 counts as
     * visible, while -50 or 2100 does not.
     */
    private fun isViewInScroll(targetView: View): Boolean
    {
        view.findViewById<NestedScrollView>(ViewIds.uiNestedScroll).getHitRect(visibleRect)
        targetView.getLocationInWindow(location)
        // The second array slot holds the y coordinate.
        val topLoc = location.last()

        return topLoc <= visibleRect.bottom && topLoc >= 0
    }

    private fun animateVisibleViews()
    {
        for (view in animatedViews)
        {
            // Passes false for views outside the range as well, so every view gets a call on each
            // pass.
            view.showAnimate(isViewInScroll(view as View))
        }
    }

    private fun setStats(stats: SeasonApi.SeasonStats)
    {
        view.findViewById<TextView>(ViewIds.uiSeasonStatsHeadline).apply {
            text = this@SeasonStatsViewHolder.context.getString(R.string.seasoncenter_stats_headline, stats.season.name)
        }

        // The match ignores case, so any league name containing "Pokal" is treated as a cup.
        val isCup = stats.league.name.contains("pokal", true)
        view.findViewById<TextView>(ViewIds.uiSeasonStatsGamesCount).apply {
            text = stats.games_played.toString()
        }
        view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsCleanSheets).text.apply {
            text = stats.clean_sheets.toString()
        }
        // Both points-from-position rows are toggled by isCup, and their numbers are only written
        // for non-cup leagues.
        view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsPintsDroppedFromWinning).setInvisibleOrVisible(isCup)
        view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsPintsGainedFromLosing).setInvisibleOrVisible(isCup)
        runIfTrue(!isCup) {
            view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsPintsDroppedFromWinning).text.apply {
                // A null value from the API is shown as 0.
                text = (stats.points_dropped_from_winning_positions ?: 0).toString()
            }
            view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsPintsGainedFromLosing).text.apply {
                text = (stats.points_gained_from_loosing_positions ?: 0).toString()
            }
        }

        // The first bar chart compares goals scored (bar 1) with goals conceded (bar 2).
        view.findViewById<SimpleBarChartView>(ViewIds.uiSeasonStatsBarChart1).setBar1Value(stats.goals)
        view.findViewById<SimpleBarChartView>(ViewIds.uiSeasonStatsBarChart1).setBar2Value(stats.goals_conceded)

        view.findViewById<SimpleBarChartView>(ViewIds.uiSeasonStatsBarChart2).setBar1Value(stats.shooting_accuracy)
        view.findViewById<SimpleBarChartView>(ViewIds.uiSeasonStatsBarChart2).setBar2Value(stats.goal_conversion)

        view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsTotalShots).text.apply {
            text = stats.total_shots.toString()
        }
        view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsPasses).text.apply {
            text = stats.total_passes.toString()
        }
        view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsOffsides).text.apply {
            text = stats.offsides.toString()
        }
        view.findViewById<ProgressChartView>(ViewIds.uiSeasonStatsPassAccuracyProgress).setProgressValue(stats.passing_accuracy)
        view.findViewById<TextView>(ViewIds.uiSeasonStatsPassAccuracy).apply {
            // The pass accuracy value is used as a percentage as it stands. Here "%" is appended
            // directly, instead of going through percentFormat.
            text = stats.passing_accuracy.toString() + "%"
        }

        view.findViewById<TextView>(ViewIds.uiSeasonStatsHitWoodwork).apply {
            text = stats.hit_woodwork.toString()
        }

        view.findViewById<TextView>(ViewIds.uiSeasonStatsPenaltiesGoals).apply {
            text = stats.penalty_goals.toString()
        }
        view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsPenaltiesConceded).text.apply {
            text = stats.penalties_conceded.toString()
        }
        view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsGoalsConcededInside).text.apply {
            text = stats.goals_conceded_inside_box.toString()
        }
        view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsGoalsConcededOutside).text.apply {
            text = stats.goals_conceded_outside_box.toString()
        }
        view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsYellowCards).text.apply {
            text = stats.yellow_cards.toString()
        }
        view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsYellowRedCards).text.apply {
            text = stats.yellow_red_cards.toString()
        }
        view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsRedCards).text.apply {
            text = stats.straight_red_cards.toString()
        }

        view.findViewById<TextView>(ViewIds.uiSeasonStatsDuels).apply {
            // The value is divided by 100 because the percent formatter multiplies by 100, so 57
            // becomes 0.57 and is shown as 57%.
            text = percentFormat.format(stats.duels_won_percent / 100f)
        }
        view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsDuelsLost).text.apply {
            text = stats.duels_lost.toString()
        }
        view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsDuelsWon).text.apply {
            text = stats.duels_won.toString()
        }

        view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsFouls).text.apply {
            text = stats.total_fouls_conceded.toString()
        }
        view.findViewById<LabelTextView>(ViewIds.uiSeasonStatsFoulsWon).text.apply {
            text = stats.total_fouls_won.toString()
        }

        // When the total is zero, both slices are set to 0.5 so that nothing is divided by zero.
        // For example, 30 won and 10 lost give 0.75 and 0.25.
        val totalDuels = stats.duels_won + stats.duels_lost
        view.findViewById<PieChartView>(ViewIds.uiSeasonStatsPie1).setPercentage1(if (totalDuels == 0) 0.5f else stats.duels_won / totalDuels.toFloat())
        view.findViewById<PieChartView>(ViewIds.uiSeasonStatsPie1).setPercentage2(if (totalDuels == 0) 0.5f else stats.duels_lost / totalDuels.toFloat())
        val totalFouls = stats.total_fouls_conceded + stats.total_fouls_won
        // In this pie, slice 1 is fouls won and slice 2 is fouls conceded.
        view.findViewById<PieChartView>(ViewIds.uiSeasonStatsPie2).setPercentage1(if (totalFouls == 0) 0.5f else stats.total_fouls_won / totalFouls.toFloat())
        view.findViewById<PieChartView>(ViewIds.uiSeasonStatsPie2).setPercentage2(if (totalFouls == 0) 0.5f else stats.total_fouls_conceded / totalFouls.toFloat())

        // Runs right after the fill, so charts already on screen animate without waiting for a
        // scroll.
        animateVisibleViews()
    }

    fun bindResponse(model: SeasonApi.SeasonStatsResponse)
    {
        // An empty list leaves the loading indicator showing and the content hidden.
        if (model.stats.isEmpty()) return

        view.findViewById<LoadingLayout>(ViewIds.uiLoadingLayout).setLoadingVisible(false)
        view.findViewById<NestedScrollView>(ViewIds.uiNestedScroll).visibility = View.VISIBLE

        // The count is set before getButton(i) is called for each index.
        view.findViewById<LeagueSelectorView>(ViewIds.uiLeagueSelector).setCount(model.stats.size)
        model.stats.forEachIndexed { i, stats ->

            view.findViewById<LeagueSelectorView>(ViewIds.uiLeagueSelector).getButton(i).apply {
                text = stats.league.name
                // Each listener captures its own stats entry and index, so a click refills the
                // whole screen with that league and marks its button as selected.
                setOnClickListener {
                    setStats(stats)
                    view.findViewById<LeagueSelectorView>(ViewIds.uiLeagueSelector).setSelectedIndex(i)
                }
            }
        }

        // Selecting the first league this way also fills the screen for the first time. The early
        // return above guarantees that index 0 exists.
        view.findViewById<LeagueSelectorView>(ViewIds.uiLeagueSelector).getButton(0).callOnClick()
    }

    /**
     * Call this in pairs with unregisterScrollListener so that scroll callbacks stop when the
     * screen is no longer active.
     */
    fun registerScrollListener()
    {
        view.findViewById<NestedScrollView>(ViewIds.uiNestedScroll).viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    fun unregisterScrollListener()
    {
        view.findViewById<NestedScrollView>(ViewIds.uiNestedScroll).viewTreeObserver.removeOnScrollChangedListener(scrollListener)
    }
}
