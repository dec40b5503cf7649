/*
 * Activity-level injection interface: each inject overload fills the injectable members of one
 * screen class, whether activity, fragment, dialog, custom view, presenter or helper. Instances
 * can be obtained from AppComponent.newActivitySubcomponent with an ActivityModule, or from
 * ComponentFactory.createComponent with a BaseActivity. Java chooses the overload by the
 * argument's compile-time type, so passing an object through a supertype reference selects the
 * supertype's overload, if one exists, and fills only its members.
 */
package de.ralnelin.meinwerder.component;

import de.ralnelin.meinwerder.modules.quartet.QuartetFragment;
import de.ralnelin.meinwerder.ui.AppUpdateDialogFragment;
import de.ralnelin.meinwerder.ui.DeepLinkRouterActivity;
import de.ralnelin.meinwerder.ui.FirstTimeLoginFragment;
import de.ralnelin.meinwerder.ui.FragmentHostActivity;
import de.ralnelin.meinwerder.ui.QuartetActivity;
import de.ralnelin.meinwerder.ui.QuartetSingleplayerActivity;
import de.ralnelin.meinwerder.ui.QuartettGameplayActivity;
import de.ralnelin.meinwerder.ui.StartActivity;
import de.ralnelin.meinwerder.ui.ads.AdBannerFragment;
import de.ralnelin.meinwerder.ui.ads.FullscreenAdFragment;
import de.ralnelin.meinwerder.ui.apprating.AppRatingDialog;
import de.ralnelin.meinwerder.ui.auth.AccountSettingsFragment;
import de.ralnelin.meinwerder.ui.auth.ChangePasswordFragment;
import de.ralnelin.meinwerder.ui.auth.LoginActivity;
import de.ralnelin.meinwerder.ui.auth.LoginFragment;
import de.ralnelin.meinwerder.ui.auth.RegisterFragment;
import de.ralnelin.meinwerder.ui.auth.ResetPasswordFragment;
import de.ralnelin.meinwerder.ui.common.newsstream.NewsStreamFragment;
import de.ralnelin.meinwerder.ui.common.newsstream.SpecialsActivity;
import de.ralnelin.meinwerder.ui.v.InfoFragment;
import de.ralnelin.meinwerder.ui.v.LegalPage;
import de.ralnelin.meinwerder.ui.injection.UserSegmentDialogFragment;
import de.ralnelin.meinwerder.ui.matchcenter.MatchcenterFragment;
import de.ralnelin.meinwerder.ui.matchcenter.header.MatchcenterHeaderView;
import de.ralnelin.meinwerder.ui.matchcenter.info.MatchcenterInfoView;
import de.ralnelin.meinwerder.ui.matchcenter.items.MatchcenterDetailView;
import de.ralnelin.meinwerder.ui.matchcenter.items.MatchcenterFooterView;
import de.ralnelin.meinwerder.ui.matchcenter.lineup.LineupView;
import de.ralnelin.meinwerder.ui.matchcenter.lineup.MatchcenterPresenter;
import de.ralnelin.meinwerder.ui.matchcenter.list.MatchcenterListView;
import de.ralnelin.meinwerder.ui.matchcenter.ratings.MatchcenterSummaryView;
import de.ralnelin.meinwerder.ui.matchcenter.table.MatchcenterTableView;
import de.ralnelin.meinwerder.ui.news.NewsFragment;
import de.ralnelin.meinwerder.ui.news.detail.NewsDetailFragment;
import de.ralnelin.meinwerder.ui.newscenter.categories.CategoryListFragment;
import de.ralnelin.meinwerder.ui.newscenter.categories.CategoryNewsListActivity;
import de.ralnelin.meinwerder.ui.newscenter.details.DisqusLoginFragment;
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsFragment;
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsHostActivity;
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsImageActivity;
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsQuoteDialogFragment;
import de.ralnelin.meinwerder.ui.newscenter.details.WebViewDialogFragment;
import de.ralnelin.meinwerder.ui.quartet.RoomSetupFragment;
import de.ralnelin.meinwerder.ui.quartet.GameCardOverviewFragment;
import de.ralnelin.meinwerder.ui.quartet.GameModeSelectFragment;
import de.ralnelin.meinwerder.ui.quartet.GameTutorialFragment;
import de.ralnelin.meinwerder.ui.quartet.QuartetGameFragment;
import de.ralnelin.meinwerder.ui.quartet.QuartetLoadingFragment;
import de.ralnelin.meinwerder.ui.quartet.QuartetTabsFragment;
import de.ralnelin.meinwerder.ui.quartet.RoomCreateFragment;
import de.ralnelin.meinwerder.ui.quartet.RoomSelectFragment;
import de.ralnelin.meinwerder.ui.seasoncenter2.SeasonCenterFragment;
import de.ralnelin.meinwerder.ui.matchdayselect.MatchDaySelectFragment;
import de.ralnelin.meinwerder.ui.seasoncenter.SeasonPlanFragment;
import de.ralnelin.meinwerder.ui.seasoncenter.stats.StatsFragment;
import de.ralnelin.meinwerder.ui.seasoncenter.table.TableFragment;
import de.ralnelin.meinwerder.ui.settings.DebugSettingsFragment;
import de.ralnelin.meinwerder.ui.settings.FilterFragmentFactory;
import de.ralnelin.meinwerder.ui.settings.SettingsActivity;
import de.ralnelin.meinwerder.ui.settings.SettingsTopFragment;
import de.ralnelin.meinwerder.ui.teamcenter.MemberDetailFragment;
import de.ralnelin.meinwerder.ui.teamcenter.TeamCenterFragment;
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileActivity;
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileFragment;

public interface UiInjector {
  /**
   * QuartetFragment is also the type QuartetApiFactory returns, so a fragment obtained from
   * ensureBleManagerFragment can be passed here to receive its own members.
   */
  void inject(QuartetFragment fragment);

  void inject(DeepLinkRouterActivity activity);

  void inject(FragmentHostActivity activity);

  /**
   * QuartetActivity, QuartetSingleplayerActivity and QuartettGameplayActivity are distinct types;
   * injecting one never fills fields declared only in another.
   */
  void inject(QuartetActivity activity);

  void inject(QuartetSingleplayerActivity activity);

  void inject(QuartettGameplayActivity activity);

  void inject(StartActivity activity);

  /**
   * Dialog fragments go through the same injector as full screens, with one overload per dialog
   * class.
   */
  void inject(UserSegmentDialogFragment dialogFragment);

  void inject(AppUpdateDialogFragment appUpdateDialogFragment);

  /**
   * The two ad fragments need separate calls; filling one leaves the other's fields untouched.
   */
  void inject(AdBannerFragment adBannerFragment);

  void inject(FullscreenAdFragment fullscreenAdFragment);

  /**
   * Each authentication screen, from LoginActivity to ResetPasswordFragment, has its own overload,
   * so adding a screen means adding a method here.
   */
  void inject(LoginActivity loginActivity);

  void inject(AccountSettingsFragment accountSettingsFragment);

  void inject(ChangePasswordFragment changePasswordFragment);

  void inject(LoginFragment loginFragment);

  void inject(RegisterFragment registerFragment);

  void inject(ResetPasswordFragment resetPasswordFragment);

  void inject(SpecialsActivity specialsActivity);

  void inject(NewsStreamFragment newsStreamFragment);

  void inject(FirstTimeLoginFragment firstTimeLoginFragment);

  void inject(MatchcenterFragment matchcenterFragment);

  /**
   * Presenters can be injected as well; the MatchcenterPresenter type, not the parameter name,
   * selects this overload.
   */
  void inject(MatchcenterPresenter lineupPresenter);

  /**
   * Custom views from LineupView through MatchcenterFooterView each have an overload, so a new
   * Matchcenter view type needs a new method before it can be injected.
   */
  void inject(LineupView lineupView);

  void inject(MatchcenterHeaderView matchcenterHeaderView);

  void inject(MatchcenterSummaryView matchcenterSummaryView);

  void inject(MatchcenterTableView matchcenterTableView);

  void inject(MatchcenterInfoView matchcenterInfoView);

  void inject(MatchcenterListView matchcenterListView);

  void inject(MatchcenterDetailView matchcenterDetailView);

  void inject(MatchcenterFooterView matchcenterFooterView);

  void inject(CategoryNewsListActivity categoryNewsListActivity);

  /**
   * Resolved by the CategoryListFragment type; CategoryNewsListActivity above is injected
   * separately.
   */
  void inject(CategoryListFragment categoryNewsFragement);

  void inject(NewsDetailsHostActivity newsDetailsHostActivity);

  void inject(NewsDetailsImageActivity newsDetailsImageActivity);

  void inject(NewsDetailsQuoteDialogFragment newsDetailsQuoteDialogFragment);

  void inject(DisqusLoginFragment disqusLoginFragment);

  /**
   * NewsDetailsFragment from the newscenter package is a different type from NewsDetailFragment
   * further down, and each has its own overload.
   */
  void inject(NewsDetailsFragment newsDetailsFragment);

  void inject(WebViewDialogFragment webViewDialogFragment);

  void inject(SettingsActivity settingsActivity);

  void inject(DebugSettingsFragment debugSettingsFragment);

  /**
   * FilterFragmentFactory is not a screen, yet it takes its injected members from this same
   * activity-level injector.
   */
  void inject(FilterFragmentFactory filterFragementFactory);

  void inject(SettingsTopFragment settingsTopFragment);

  void inject(AppRatingDialog appRatingDialog);

  void inject(MemberDetailFragment fragment);

  void inject(TeamCenterFragment teamCenterFragment);

  /**
   * The player profile activity and fragment are filled by separate calls; injecting the activity
   * fills only that instance, not any fragment it hosts.
   */
  void inject(PlayerProfileActivity playerProfileActivity);

  void inject(PlayerProfileFragment playerProfileFragment);

  void inject(InfoFragment infoFragment);

  /**
   * LegalPage, like InfoFragment, comes from the ui.v package; the overload follows its type.
   */
  void inject(LegalPage legalPage);

  void inject(NewsFragment newsFragment);

  /**
   * The NewsDetailFragment type chooses this overload whatever the parameter is called.
   */
  void inject(NewsDetailFragment newsListFragment);

  void inject(GameCardOverviewFragment gameCardOverviewFragment);

  /**
   * Takes a RoomSelectFragment; the parameter name does not affect which overload is chosen.
   */
  void inject(RoomSelectFragment quartetDialogFragment);

  void inject(GameModeSelectFragment gameModeSelectFragment);

  void inject(GameTutorialFragment gameTutorialFragment);

  /**
   * Takes a RoomSetupFragment; DealAnimationPresenter itself is injected through AppComponent, not
   * through this interface.
   */
  void inject(RoomSetupFragment dealAnimationPresenter);

  /**
   * QuartetGameFragment and QuartetFragment at the top are served by separate overloads for
   * different types.
   */
  void inject(QuartetGameFragment quartetGameFragment);

  void inject(QuartetLoadingFragment quartetLoadingFragment);

  void inject(QuartetTabsFragment quartetTabsFragment);

  void inject(RoomCreateFragment roomCreateFragment);

  /**
   * SeasonCenterFragment comes from the seasoncenter2 package, apart from the seasoncenter screens
   * below, so its import must match that package.
   */
  void inject(SeasonCenterFragment seasonCenterFragment);

  void inject(MatchDaySelectFragment matchDaySelectFragment);

  void inject(SeasonPlanFragment seasonPlanFragment);

  void inject(StatsFragment statsFragment);

  /**
   * TableFragment and MatchcenterTableView are separate types, so each table screen is injected
   * through its own overload.
   */
  void inject(TableFragment tableFragment);
}
