/*
 * Binds a match result response to the matchcenter header views and to a tab pager whose pages
 * come from a navigation model built from app features. The constructor attaches the pager adapter
 * to the ViewPager, links the tab layout to it and calls setHeaderVisible with true.
 * showResponseOnTab passes false to it, rebuilds tabs when features change, and fills the score
 * and countdown headers. showResponse refreshes only the countdown. navModel is the state the
 * adapter reads, so it must be replaced before notifyDataSetChanged is called.
 */
package de.ralnelin.meinwerder.ui.matchcenter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView


import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.AppFeatures
import de.ralnelin.meinwerder.ui.common.CalligraphyTabLayout
import de.ralnelin.meinwerder.ui.matchcenter.MatchcenterHeaders.MatchTab
import de.ralnelin.meinwerder.ui.matchcenter.MatchcenterHeaders.NavModel

import org.threeten.bp.LocalDateTime
import app.common.util.setGoneOrVisible
import app.common.util.setInvisibleOrVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Bindet Header und Tab-Pager des Matchcenters an eine MatchResultResponse.
 */
class MatchcenterTabsView(
  private val view: View,
  private val childFragmentManager: FragmentManager,
  private val onTabViewInitialized: (android.view.View) -> kotlin.Unit,
  private val vm: MatchcenterHeaders = MatchcenterHeaders,
) {
  val context: Context = view.context!!
  /**
   * Every adapter callback reads this model. Outside its initial empty value it is assigned only
   * in applyFeatures.
   */
  var navModel: NavModel = NavModel.empty()
    private set
  /**
   * Holds the last applied features. It stays null until the first applyFeatures call, so no
   * previously selected tab is looked up on that call.
   */
  private var features: AppFeatures? = null

  private val pagerAdapter = object : FragmentStatePagerAdapter(
    childFragmentManager
  ) {
    // Calls the tab's factory and returns the new fragment. The position must lie inside
    // navModel.tabs.
    override fun getItem(position: Int): Fragment {
      return navModel.tabs[position].fragmentFactory()
    }

    override fun getCount(): Int {
      return navModel.tabs.size
    }

    override fun getItemPosition(obj: Any): Int {
      // POSITION_NONE: Seiten bei jeder Aenderung neu erzeugen
      return -2
    }

    override fun getPageTitle(position: Int): CharSequence? {
      // Titles are string resources resolved through the view's context.
      return context.getString(navModel.tabs[position].labelRes)
    }
  }

  init {
    view.findViewById<ViewPager>(ViewIds.uiMatchcenterFragmentPager)
      .setAdapter(pagerAdapter)
    view.findViewById<CalligraphyTabLayout>(ViewIds.uiTabLayout)
      .setupWithViewPager(view.findViewById<ViewPager>(
        ViewIds.uiMatchcenterFragmentPager))

    setHeaderVisible(true)
  }

  /**
   * Computes the countdown against the current local time. Tabs, scores and header visibility are
   * left as they are.
   */
  fun showResponse(data: MatchcenterApi.MatchResultResponse) {
    bindCountdown(
      vm.buildCountdown(
        data, LocalDateTime.now(
      )))
  }

  fun showResponseOnTab(
    data: MatchcenterApi.MatchResultResponse,
    pretendMatchcenterTab: MatchcenterHeaders.MatchTab? = null,
  ) {
    // This must come before applyFeatures. A features change then sets the separator's visibility
    // again from the single-tab flag, and that later call decides its final state.
    setHeaderVisible(false)
    // For off-season responses the response's own features are ignored and a fixed off-season
    // feature set builds the tabs.
    applyFeatures(
      if (data.isOffSeason) MatchcenterApi.AppFeatures.createOffSeasonFeatures() else data.app_features,
      pretendMatchcenterTab)
    bindResult(vm.buildScoresHeader(data, context))
    bindCountdown(
      vm.buildCountdown(data, LocalDateTime.now(
    )))
  }

  fun applyFeatures(features: AppFeatures, forceSelect: MatchTab?) {
    // The check uses equals. Equal features skip the rebuild, so the pages and the selected tab
    // stay unchanged.
    if (this.features != features) {
      // The selected tab is read before navModel is replaced, because the selected position refers
      // to the old tab list.
      val previous = this.features
        ?.let { navModel.tabs[view.findViewById<CalligraphyTabLayout>(ViewIds.uiTabLayout).selectedTabPosition] }
      navModel = vm.buildNavModel(features)
      // This runs after navModel is replaced. The adapter recreates every page and so reads the
      // new tab list.
      pagerAdapter.notifyDataSetChanged()
      this.features = features

      // Im Single-Tab-Modus TabLayout und Trenner ausblenden.
      (view.findViewById<CalligraphyTabLayout>(ViewIds.uiTabLayout)).setGoneOrVisible(navModel.isSingleTab)
      (view.findViewById<View>(ViewIds.uiMatchcenterTabsSeparator)).setGoneOrVisible(navModel.isSingleTab)

      // Tab auswaehlen: bevorzugter Tab, sonst der zum vorherigen passende.
      run {
        // indexOf gives -1 when the resolved tab is not in the new list.
        val defaultIndex = navModel.tabs.indexOf(navModel.resolveTab(previous))
        val preferredIndex = navModel.tabs.indexOf(forceSelect)
        // Gibt es den bevorzugten Tab nicht, auf den Standard-Tab zurueckfallen.
        val index = when (forceSelect) {
          MatchTab.EMPTY, null -> defaultIndex
          else -> preferredIndex.takeIf { it != -1 } ?: defaultIndex
        }
        view.findViewById<CalligraphyTabLayout>(ViewIds.uiTabLayout).getTabAt(index)?.select()

        // Host die View des ausgewaehlten Tabs uebergeben.
        if (!navModel.isSingleTab) {
          // If getTabView returns null for the index, the whole tab layout is passed to the host.
          val tabView = view.findViewById<CalligraphyTabLayout>(ViewIds.uiTabLayout)
            .getTabView(index)
            ?: view.findViewById<CalligraphyTabLayout>(ViewIds.uiTabLayout)
          onTabViewInitialized(tabView)
        }
      }
    }
  }

  /**
   * Sets texts and the toolbar title on every call. Team logos are loaded only when showTeams is
   * set, with Glide animation disabled.
   */
  private fun bindScoresHeader(header: MatchcenterHeaders.ScoresHeader) = view.apply {
    findViewById<TextView>(ViewIds.uiResultTile).text = header.resultTitle
    findViewById<TextView>(ViewIds.uiMatchResultTeam1).text = header.club1Name
    findViewById<TextView>(ViewIds.uiMatchResultScoreTeam1).text = header.club1Score
    findViewById<TextView>(ViewIds.uiMatchResultTeam2).text = header.club2Name
    findViewById<TextView>(ViewIds.uiMatchResultScoreTeam2).text = header.club2Score
    if (header.showTeams) {
      Glide.with(view.context).load(header.club1Logo).apply {
        apply(RequestOptions().dontAnimate())
        into(findViewById<ImageView>(ViewIds.uiMatchImageTeam1))
      }
      Glide.with(view.context).load(header.club2Logo).apply {
        apply(RequestOptions().dontAnimate())
        into(findViewById<ImageView>(ViewIds.uiMatchImageTeam2))
      }
    }
    with(findViewById<Toolbar>(ViewIds.uiMatchcenterToolbar)) {
      title = header.toolbarTitle
    }
  }

  private fun bindCountdownHeader(header: MatchcenterHeaders.CountdownHeader) = view.apply {
    // Each of these three sections depends on its own flag from the countdown header.
    findViewById<View>(ViewIds.uiMatchResultCountdown).setGoneOrVisible(!header.showCountdown)
    findViewById<View>(ViewIds.uiMatchResultScore).setGoneOrVisible(!header.showScore)
    findViewById<View>(ViewIds.uiMatchResultOffSeasonCountdown).setGoneOrVisible(!header.showOffSeason)

    // The maximized score images toggle on showOffSeason, and the off-season image takes the
    // inverse flag.
    findViewById<View>(ViewIds.uiScoreImageMaximized).setInvisibleOrVisible(header.showOffSeason)
    findViewById<View>(ViewIds.uiScoreMaximizedBgOverlay).setInvisibleOrVisible(header.showOffSeason)
    findViewById<View>(ViewIds.uiScoreImageOffSeasonMaximized).setInvisibleOrVisible(!header.showOffSeason)

    // Countdown aktualisieren
    findViewById<TextView>(ViewIds.uiMatchResultHours).text = header.hours
    findViewById<TextView>(ViewIds.uiMatchResultMinutes).text = header.minutes
    findViewById<TextView>(ViewIds.uiMatchResultSeconds).text = header.seconds

    // Only this off-season view gets the days value. The plain fields above show hours, minutes
    // and seconds.
    findViewById<CountDownHeaderView>(ViewIds.uiMatchResultOffSeasonCountdown).updateCountDown(
      header.days, header.hours, header.minutes, header.seconds)
  }

  /**
   * Binds the scores header first, then sets the visibility of both teams' name, score and logo
   * views from showTeams.
   */
  private fun bindResult(header: MatchcenterHeaders.ScoresHeader) = view.apply {
    bindScoresHeader(header)
    findViewById<View>(ViewIds.uiMatchResultTeam1).setGoneOrVisible(!header.showTeams)
    findViewById<View>(ViewIds.uiMatchResultScoreTeam1).setGoneOrVisible(!header.showTeams)
    findViewById<View>(ViewIds.uiMatchImageTeam1).setGoneOrVisible(!header.showTeams)

    findViewById<View>(ViewIds.uiMatchResultTeam2).setGoneOrVisible(!header.showTeams)
    findViewById<View>(ViewIds.uiMatchResultScoreTeam2).setGoneOrVisible(!header.showTeams)
    findViewById<View>(ViewIds.uiMatchImageTeam2).setGoneOrVisible(!header.showTeams)

    // Cancel countdown title as well
    findViewById<View>(ViewIds.uiMatchResultCountdownTitle).setGoneOrVisible(!header.showTeams)
  }

  /**
   * Delegates to bindCountdownHeader.
   */
  private fun bindCountdown(header: MatchcenterHeaders.CountdownHeader) = view.apply {
    bindCountdownHeader(header)
  }

  private fun setHeaderVisible(visible: Boolean) {
    // Also toggles the tabs separator, the same view that applyFeatures switches by the single-tab
    // flag.
    view.findViewById<View>(ViewIds.uiMatchcenterCollapsibleHeaderContentContainer).setInvisibleOrVisible(visible)
    view.findViewById<View>(ViewIds.uiMatchcenterTabsSeparator).setInvisibleOrVisible(visible)
  }
}
