/*
 * Routes navigation requests into the activity's single fragment container or into separate
 * activities. handleIntent unpacks an intent into a Uri or DeepLinkModel, handleUri parses a Uri
 * into a model, and handleDeepLinkModel dispatches on the model's screen, delegating plain screens
 * to showScreen. Fragment screens add a fresh fragment to R.id.fragment_container when it is empty
 * and replace its content otherwise. After navigating, onNavPerformed is told which top-level
 * NavItem now applies, except for the user-account settings link.
 */
package de.ralnelin.meinwerder.ui

import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity
import de.ralnelin.meinwerder.modules.newscenter.NewsNavigator
import de.ralnelin.meinwerder.ui.matchcenter.MatchcenterFragment
import de.ralnelin.meinwerder.ui.matchcenter.MatchcenterHeaders
import de.ralnelin.meinwerder.ui.quartet.QuartetTabsFragment
import de.ralnelin.meinwerder.ui.settings.SettingsActivity
import de.ralnelin.meinwerder.ui.teamcenter.TeamCenterFragment
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileActivity
import de.ralnelin.meinwerder.ui.u.DeepLinkModel
import de.ralnelin.meinwerder.ui.u.DeepLinkModel.NavScreenEnum
import de.ralnelin.meinwerder.ui.v.InfoFragment
import de.ralnelin.meinwerder.ui.news.NewsFragment
import de.ralnelin.meinwerder.ui.seasoncenter2.SeasonCenterFragment
import de.ralnelin.meinwerder.ui.seasoncenter2.SeasonCenterPresenter
import de.weserkurier.meinwerder.R
import app.common.util.logw

class ScreenNavigator (
    private val activity: FragmentActivity,
    private val newsNav: NewsNavigator,
    private val onNavPerformed: (StartActivity.NavItem) -> Unit
) {
    /**
     * Taken once at construction; every transaction below goes through this activity's support
     * fragment manager.
     */
    private val fragmentManager = activity.supportFragmentManager

    /**
     * Consumes what it handles: the action is cleared and the deep-link extras are removed, so
     * passing the same Intent object again does not navigate a second time. One intent can carry
     * both extras; the model is handled first, then the URI.
     */
    fun handleIntent(intent: Intent?) {
        if (intent == null) return

        //Direct SCHEME intent
        if (intent.action == Intent.ACTION_VIEW && intent.data?.scheme == "https") {
            intent.action = null
            handleUri(intent.data!!)
            return
        }

        //DeepLink intent
        intent.getParcelableExtra<DeepLinkModel>("DEEPLINK_MODEL")?.let { deepLink ->
            intent.removeExtra("DEEPLINK_MODEL")
            // Called outside any try, so an exception from the model's navigation, such as a
            // missing contentId, propagates to the caller of handleIntent.
            handleDeepLinkModel(deepLink)
        }

        intent.getStringExtra("DEEPLINK_URI")?.let { uriString ->
            intent.removeExtra("DEEPLINK_URI")
            // handleUri catches its own failures, so this catch only sees exceptions from
            // Uri.parse.
            try {
                val uri = Uri.parse(uriString)
                handleUri(uri)
            } catch (e: Throwable) {
                logw("Malformed deep link URL: $uriString", e)
            }
        }
    }

    /**
     * Any failure while building the model or navigating is logged and swallowed, so callers never
     * get an exception from a bad link.
     */
    fun handleUri(uri: Uri) {
        try {
            handleDeepLinkModel(DeepLinkModel.fromUri(uri = uri))
        } catch (e: Throwable) {
            logw("Deep link navigation failed!", e)
        }
    }

    /**
     * Shows one top-level screen and then reports it through onNavPerformed, including SETTINGS,
     * which opens its own activity and leaves the container as it was. Each call creates a new
     * fragment even when the same screen is already shown, so re-selecting a screen starts it
     * fresh.
     */
    fun showScreen(screen: StartActivity.NavItem) {
        when (screen) {
            StartActivity.NavItem.NEWS -> run {
                // The container's current fragment decides between add and replace: add on first
                // show when the container is empty, replace afterwards so only one fragment sits
                // in it.
                val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
                val newFragment = NewsFragment()
                val transaction = fragmentManager.beginTransaction()
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, newFragment)
                } else
                    transaction.replace(R.id.fragment_container, newFragment)
                // commit() schedules the transaction rather than running it at once. With the
                // support library it throws IllegalStateException if called after the activity has
                // saved its state.
                transaction.commit()
            }
            StartActivity.NavItem.MATCH -> run {
                val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
                val newFragment = MatchcenterFragment.newInstance()
                val transaction = fragmentManager.beginTransaction()
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, newFragment)
                } else
                    transaction.replace(R.id.fragment_container, newFragment)
                transaction.commit()
            }
            StartActivity.NavItem.SEASON -> run {
                val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
                val newFragment = SeasonCenterFragment.newInstance()
                val transaction = fragmentManager.beginTransaction()
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, newFragment)
                } else
                    transaction.replace(R.id.fragment_container, newFragment)
                transaction.commit()
            }
            StartActivity.NavItem.TEAM -> run {
                val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
                val newFragment = TeamCenterFragment()
                val transaction = fragmentManager.beginTransaction()
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, newFragment)
                } else
                    transaction.replace(R.id.fragment_container, newFragment)
                transaction.commit()
            }
            StartActivity.NavItem.SETTINGS -> {
                // No fragment transaction here; the container keeps its current fragment while the
                // settings activity is on top.
                activity.startActivity(SettingsActivity.settingsMainIntent(activity))
            }
            StartActivity.NavItem.INFO -> run {
                val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
                val newFragment = InfoFragment()
                val transaction = fragmentManager.beginTransaction()
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, newFragment)
                } else
                    transaction.replace(R.id.fragment_container, newFragment)
                transaction.commit()
            }

            StartActivity.NavItem.QUARTET -> run {
                val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
                val newFragment = QuartetTabsFragment()
                //Transaktionen zum Fragmentwechsel
                val transaction = fragmentManager.beginTransaction()
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, newFragment)
                } else
                    transaction.replace(R.id.fragment_container, newFragment)
                transaction.commit()
            }
        }

        // Runs for every NavItem after the transaction has only been scheduled, so the callback
        // cannot rely on the new fragment being attached yet.
        onNavPerformed(screen)
    }

    /**
     * Navigates in two steps: the first when performs the navigation for model.screen, and the
     * second maps it to the top-level NavItem passed to onNavPerformed. Branches that go through
     * showScreen therefore trigger onNavPerformed twice with the same item. For example,
     * NavScreenEnum.MATCH calls showScreen(MATCH), which reports MATCH, and then the mapping
     * reports MATCH again; tab-specific branches report only once.
     */
    fun handleDeepLinkModel(model: DeepLinkModel) {
        when (model.screen) {
            NavScreenEnum.NEWS -> run {
                showScreen(StartActivity.NavItem.NEWS)
            }
            NavScreenEnum.NEWS_DETAILS -> run {
                // contentId must be set for NEWS_DETAILS, otherwise !! throws
                // NullPointerException. The news opens through newsNav without touching the
                // fragment container, yet the mapping below still reports NEWS.
                newsNav.openNewsById(model.contentId!!, "")
            }
            NavScreenEnum.SEASON -> {
                showScreen(StartActivity.NavItem.SEASON)
            }
            // Builds the season fragment directly with a starting tab instead of calling
            // showScreen, using the same add-or-replace rule. The following SEASON and MATCH tab
            // branches follow this pattern with their own tab.
            NavScreenEnum.SEASON_STATS -> run {
                val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
                val newFragment = SeasonCenterFragment.newInstance(SeasonCenterPresenter.NavTab.STATS)
                //Transaktionen zum Fragmentwechsel
                val transaction = fragmentManager.beginTransaction()
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, newFragment)
                } else
                    transaction.replace(R.id.fragment_container, newFragment)
                transaction.commit()
            }
            NavScreenEnum.SEASON_TABLE -> run {
                val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
                val newFragment = SeasonCenterFragment.newInstance(SeasonCenterPresenter.NavTab.TABLE)
                //Transaktionen zum Fragmentwechsel
                val transaction = fragmentManager.beginTransaction()
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, newFragment)
                } else
                    transaction.replace(R.id.fragment_container, newFragment)
                transaction.commit()
            }
            NavScreenEnum.SEASON_MATCHES -> run {
                val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
                val newFragment = SeasonCenterFragment.newInstance(SeasonCenterPresenter.NavTab.PLAN)
                //Transaktionen zum Fragmentwechsel
                val transaction = fragmentManager.beginTransaction()
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, newFragment)
                } else
                    transaction.replace(R.id.fragment_container, newFragment)
                transaction.commit()
            }
            NavScreenEnum.TEAM -> {
                showScreen(StartActivity.NavItem.TEAM)
            }
            NavScreenEnum.TEAM_PROFILE -> run {
                // TEAM_PROFILE requires contentId as well; the player profile opens as its own
                // activity over the current screen.
                val intent = PlayerProfileActivity.createIntent(activity, model.contentId!!)
                activity.startActivity(intent)
            }
            NavScreenEnum.MATCH -> {
                showScreen(StartActivity.NavItem.MATCH)
            }
            // Deep links into the match center pick the starting tab from
            // MatchcenterHeaders.MatchTab, e.g. MATCH_COUNTDOWN opens it on PRE_MATCH_NEWS.
            NavScreenEnum.MATCH_COUNTDOWN -> run {
                val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
                val newFragment = MatchcenterFragment.newInstance(MatchcenterHeaders.MatchTab.PRE_MATCH_NEWS)
                //Transaktionen zum Fragmentwechsel
                val transaction = fragmentManager.beginTransaction()
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, newFragment)
                } else
                    transaction.replace(R.id.fragment_container, newFragment)
                transaction.commit()
            }
            NavScreenEnum.MATCH_LIVE_SCORES -> run {
                val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
                val newFragment = MatchcenterFragment.newInstance(MatchcenterHeaders.MatchTab.ALL_LIVE_GAMES)
                val transaction = fragmentManager.beginTransaction()
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, newFragment)
                } else
                    transaction.replace(R.id.fragment_container, newFragment)
                transaction.commit()
            }
            NavScreenEnum.MATCH_LIVE_TABLE -> run {
                val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
                val newFragment = MatchcenterFragment.newInstance(MatchcenterHeaders.MatchTab.LIVE_TABLE)
                //Transaktionen zum Fragmentwechsel
                val transaction = fragmentManager.beginTransaction()
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, newFragment)
                } else
                    transaction.replace(R.id.fragment_container, newFragment)
                transaction.commit()
            }
            NavScreenEnum.MATCH_POSTMATCH_REPORT -> run {
                val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
                val newFragment = MatchcenterFragment.newInstance(MatchcenterHeaders.MatchTab.POST_MATCH_NEWS)
                val transaction = fragmentManager.beginTransaction()
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, newFragment)
                } else
                    transaction.replace(R.id.fragment_container, newFragment)
                transaction.commit()
            }
            NavScreenEnum.MATCH_LIVETICKER -> run {
                val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
                val newFragment = MatchcenterFragment.newInstance(MatchcenterHeaders.MatchTab.LIVE_TICKER)
                //Transaktionen zum Fragmentwechsel
                val transaction = fragmentManager.beginTransaction()
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, newFragment)
                } else
                    transaction.replace(R.id.fragment_container, newFragment)
                transaction.commit()
            }
            NavScreenEnum.MATCH_LIVE_TEAMSTATS -> run {
                val fragment = fragmentManager.findFragmentById(R.id.fragment_container)
                val newFragment = MatchcenterFragment.newInstance(MatchcenterHeaders.MatchTab.LIVE_TEAM_STATS)
                //Transaktionen zum Fragmentwechsel
                val transaction =fragmentManager.beginTransaction()
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, newFragment)
                } else
                    transaction.replace(R.id.fragment_container, newFragment)
                transaction.commit()
            }
            // Returns right after starting the account settings, so neither the mapping below nor
            // onNavPerformed runs for this screen.
            NavScreenEnum.SETTINGS_USER -> run {
                activity.startActivity(SettingsActivity.userAccountIntent(activity))
                return
            }
        }

        // This when is an expression and so must name every NavScreenEnum constant; a new constant
        // needs a mapping here.
        val navItem = when (model.screen) {
            NavScreenEnum.NEWS -> StartActivity.NavItem.NEWS
            NavScreenEnum.NEWS_DETAILS -> StartActivity.NavItem.NEWS
            NavScreenEnum.SEASON -> StartActivity.NavItem.SEASON
            NavScreenEnum.SEASON_STATS -> StartActivity.NavItem.SEASON
            NavScreenEnum.SEASON_TABLE -> StartActivity.NavItem.SEASON
            NavScreenEnum.SEASON_MATCHES -> StartActivity.NavItem.SEASON
            NavScreenEnum.TEAM -> StartActivity.NavItem.TEAM
            NavScreenEnum.TEAM_PROFILE -> StartActivity.NavItem.TEAM
            NavScreenEnum.MATCH -> StartActivity.NavItem.MATCH
            NavScreenEnum.MATCH_COUNTDOWN -> StartActivity.NavItem.MATCH
            NavScreenEnum.MATCH_LIVE_SCORES -> StartActivity.NavItem.MATCH
            NavScreenEnum.MATCH_LIVE_TABLE -> StartActivity.NavItem.MATCH
            NavScreenEnum.MATCH_POSTMATCH_REPORT -> StartActivity.NavItem.MATCH
            NavScreenEnum.MATCH_LIVETICKER -> StartActivity.NavItem.MATCH
            NavScreenEnum.MATCH_LIVE_TEAMSTATS -> StartActivity.NavItem.MATCH
            // Not reached from SETTINGS_USER because of the early return above, but needed to keep
            // the expression exhaustive without inventing a NavItem.
            NavScreenEnum.SETTINGS_USER -> return
        }
        // Reports the top-level section that contains the deep-linked screen, e.g. SEASON_TABLE
        // and SEASON_STATS both report SEASON.
        onNavPerformed(navItem)
    }
}
