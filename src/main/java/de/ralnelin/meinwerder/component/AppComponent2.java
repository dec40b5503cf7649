/*
 * Builds the application's dependency graph from factory objects and hands out the resulting
 * values to Android components, views and presenters that receive their members after they are
 * created. The private constructor runs initialize once, which assigns every application-wide
 * provider in dependency order. Most of these are wrapped in DoubleCheck, so each yields one
 * cached instance for the life of this component. The inject methods copy provider values into
 * their targets, and newActivitySubcomponent returns an ActivitySubcomponent that adds
 * per-activity providers while reading the outer ones directly. Builder is the only entry point:
 * it requires an AppModule and default-constructs the other four modules.
 */
package de.ralnelin.meinwerder.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import de.ralnelin.meinwerder.base.BaseApplication;
import de.ralnelin.meinwerder.base.BaseApplicationMembersInjector;
import de.ralnelin.meinwerder.base.BaseMembersInjector;
import de.ralnelin.meinwerder.di.SettingsModelProvider;
import de.ralnelin.meinwerder.di.cache.AdjustSdkHelper;
import de.ralnelin.meinwerder.di.cache.CacheProvider;
import de.ralnelin.meinwerder.config.AdsHelperProvider;
import de.ralnelin.meinwerder.config.SharedPreferencesConfig;
import de.ralnelin.meinwerder.config.ContextHelperProvider;
import de.ralnelin.meinwerder.config.ScreenInfo;
import de.ralnelin.meinwerder.di.network.NetworkClientFactory;
import de.ralnelin.meinwerder.di.network.NetworkRepositoryFactory;
import de.ralnelin.meinwerder.di.news.NewsSettingsManager;
import de.ralnelin.meinwerder.di.sync.OnboardingMigration;
import de.ralnelin.meinwerder.di.sync.SyncServiceFactory;
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker;
import de.ralnelin.meinwerder.di.storage.GoodbyeRedirector;
import de.ralnelin.meinwerder.di.storage.StorageHelperFactory;
import de.ralnelin.meinwerder.di.storage.StorageStoreFactory;
import de.ralnelin.meinwerder.di.activity.ActivityHelperFactory;
import de.ralnelin.meinwerder.di.activity.PlayStoreIntents;
import de.ralnelin.meinwerder.di.services.AnalyticsFactory;
import de.ralnelin.meinwerder.di.services.AppPreferencesFactory;
import de.ralnelin.meinwerder.di.services.BasicUserDataStore;
import de.ralnelin.meinwerder.di.services.OptionalLongPreference;
import de.ralnelin.meinwerder.di.services.CacheFactory;
import de.ralnelin.meinwerder.di.services.JsonStoreFactory;
import de.ralnelin.meinwerder.di.services.LoggerFactory;
import de.ralnelin.meinwerder.di.services.MailerFactory;
import de.ralnelin.meinwerder.di.services.OnboardingTutorialPrefs;
import de.ralnelin.meinwerder.di.PeriodicCaller;
import de.ralnelin.meinwerder.di.services.AppVersionPrefs;
import de.ralnelin.meinwerder.di.services.PreferenceCache;
import de.ralnelin.meinwerder.di.services.StringPreferenceStore;
import de.ralnelin.meinwerder.di.services.UserSettings;
import de.ralnelin.meinwerder.di.core.CoreServiceFactory;
import de.ralnelin.meinwerder.di.core.RatingReminder;
import de.ralnelin.meinwerder.fanstatus.FanStatusFactory;
import de.ralnelin.meinwerder.fanstatus.SegmentationDialogController;
import de.ralnelin.meinwerder.analytics.AnalyticsTracker;
import de.ralnelin.meinwerder.di.analytics.IVWTracker;
import de.ralnelin.meinwerder.analytics.ControllerProvider;
import de.ralnelin.meinwerder.provider.ServiceFactory;
import de.ralnelin.meinwerder.provider.StatusesRepository;
import de.ralnelin.meinwerder.modules.ads.AdBannerProvider;
import de.ralnelin.meinwerder.modules.ads.AdsClientFactory;
import de.ralnelin.meinwerder.modules.ads.AdsRepositoryFactory;
import de.ralnelin.meinwerder.modules.ads.CardbackProvider;
import de.ralnelin.meinwerder.modules.ads.ScreenAdTrigger;
import de.ralnelin.meinwerder.modules.auth.AuthManager;
import de.ralnelin.meinwerder.modules.auth.TokenStore;
import de.ralnelin.meinwerder.modules.auth.AuthServiceFactory;
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider;
import de.ralnelin.meinwerder.modules.auth.AuthManagerFactory;
import de.ralnelin.meinwerder.modules.auth.refresh.SsoRepositoryFactory;
import de.ralnelin.meinwerder.modules.auth.refresh.SsoTokenRefresher;
import de.ralnelin.meinwerder.modules.auth.refresh.SubscriptionTokenRefresher;
import de.ralnelin.meinwerder.modules.auth.refresh.SubscriptionRepositoryFactory;
import de.ralnelin.meinwerder.modules.billing.BillingRepository;
import de.ralnelin.meinwerder.modules.billing.BillingConnectionFactory;
import de.ralnelin.meinwerder.modules.billing.PurchaseManager;
import de.ralnelin.meinwerder.modules.billing.BillingServiceFactory;
import de.ralnelin.meinwerder.modules.billing.SubscriptionManagerFactory;
import de.ralnelin.meinwerder.modules.billing.SubscriptionRepository;
import de.ralnelin.meinwerder.modules.db.DbModels;
import de.ralnelin.meinwerder.modules.deeplinks.DeeplinkResolver;
import de.ralnelin.meinwerder.modules.deeplinks.DeepLinkHandlerFactory;
import de.ralnelin.meinwerder.modules.disableapp.presentation.GoodbyeActivity;
import de.ralnelin.meinwerder.modules.disableapp.presentation.GoodbyeActivityMembersInjector;
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository;
import de.ralnelin.meinwerder.modules.matchcenter.MatchCenterPresenterFactory;
import de.ralnelin.meinwerder.modules.matchcenter.MatchCenterRepository;
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterFragmentFactory;
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterRepository;
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterPresenterFactory;
import de.ralnelin.meinwerder.modules.newscenter.NewsNavigator;
import de.ralnelin.meinwerder.modules.newscenter.social.SocialMediaPresenterFactory;
import de.ralnelin.meinwerder.modules.newscenter.social.TimedCache;
import de.ralnelin.meinwerder.modules.newscenter.social.TweetLoader;
import de.ralnelin.meinwerder.modules.player_stats.PlayerStatsManager;
import de.ralnelin.meinwerder.modules.player_stats.PlayerStatsFactory;
import de.ralnelin.meinwerder.modules.player_stats.PlayerStatsSyncJobService;
import de.ralnelin.meinwerder.modules.player_stats.PlayerStatsSyncJobServiceInjector;
import de.ralnelin.meinwerder.modules.push.AzureRegistrationIntentService;
import de.ralnelin.meinwerder.modules.push.AzureRegistrationIntentServiceInjector;
import de.ralnelin.meinwerder.modules.push.FirebaseInstanceIdService;
import de.ralnelin.meinwerder.modules.push.FirebaseInstanceIdServiceInjector;
import de.ralnelin.meinwerder.modules.push.FirebaseService;
import de.ralnelin.meinwerder.modules.push.FirebaseServiceInjector;
import de.ralnelin.meinwerder.modules.push.PushRegistrationManager;
import de.ralnelin.meinwerder.modules.push.PushFactory;
import de.ralnelin.meinwerder.modules.quartet.QuartetFragment;
import de.ralnelin.meinwerder.modules.quartet.QuartetGameInjector;
import de.ralnelin.meinwerder.modules.quartet.multiplayer.BleGameRoomScanner;
import de.ralnelin.meinwerder.modules.quartet.multiplayer.BleGameRoomScannerFactory;
import de.ralnelin.meinwerder.modules.quartet.multiplayer.BluetoothHelper;
import de.ralnelin.meinwerder.modules.quartet.multiplayer.BleGameRoomManagerFactory;
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonCenter;
import de.ralnelin.meinwerder.modules.share.ShareManager;
import de.ralnelin.meinwerder.modules.share.ShareDialogFactory;
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterService;
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterServiceFactory;
import de.ralnelin.meinwerder.ui.AppUpdateDialogFragment;
import de.ralnelin.meinwerder.ui.RepositoryMembersInjector;
import de.ralnelin.meinwerder.ui.DeepLinkRouterActivity;
import de.ralnelin.meinwerder.ui.DeepLinkRouterActivityMembersInjector;
import de.ralnelin.meinwerder.ui.FirstTimeLoginFragment;
import de.ralnelin.meinwerder.ui.AuthAwareMembersInjector;
import de.ralnelin.meinwerder.ui.FragmentHostActivity;
import de.ralnelin.meinwerder.ui.PresenterFactory;
import de.ralnelin.meinwerder.ui.QuartetActivity;
import de.ralnelin.meinwerder.ui.QuartetActivityMembersInjector;
import de.ralnelin.meinwerder.ui.QuartetSingleplayerActivity;
import de.ralnelin.meinwerder.ui.QuartetSingleplayerActivityMembersInjector;
import de.ralnelin.meinwerder.ui.QuartettGameplayActivity;
import de.ralnelin.meinwerder.ui.QuartettGameplayActivityMembersInjector;
import de.ralnelin.meinwerder.ui.StartActivity;
import de.ralnelin.meinwerder.ui.StartActivityMembersInjector;
import de.ralnelin.meinwerder.ui.StartTutorial;
import de.ralnelin.meinwerder.ui.ads.AdBannerFragment;
import de.ralnelin.meinwerder.ui.ads.AdBannerFragmentMembersInjector;
import de.ralnelin.meinwerder.ui.ads.FullscreenAdFragment;
import de.ralnelin.meinwerder.ui.ads.AdContainerMembersInjector;
import de.ralnelin.meinwerder.ui.auth.AccountSettingsFragment;
import de.ralnelin.meinwerder.ui.auth.LoginActivityMembersInjector;
import de.ralnelin.meinwerder.ui.auth.ChangePasswordFragment;
import de.ralnelin.meinwerder.ui.auth.RegisterActivityMembersInjector;
import de.ralnelin.meinwerder.ui.auth.LoginActivity;
import de.ralnelin.meinwerder.ui.auth.LoginFragment;
import de.ralnelin.meinwerder.ui.auth.AuthBillingMembersInjector;
import de.ralnelin.meinwerder.ui.auth.RegisterFragment;
import de.ralnelin.meinwerder.ui.auth.PurchaseAuthMembersInjector;
import de.ralnelin.meinwerder.ui.auth.ResetPasswordFragment;
import de.ralnelin.meinwerder.ui.auth.AuthSessionMembersInjector;
import de.ralnelin.meinwerder.ui.common.ActivityScopedFactory;
import de.ralnelin.meinwerder.ui.common.StatusBarToolbarHelper;
import de.ralnelin.meinwerder.ui.common.newsstream.NewsStreamFragment;
import de.ralnelin.meinwerder.ui.common.newsstream.NewsStreamMembersInjector;
import de.ralnelin.meinwerder.ui.common.newsstream.SpecialsActivity;
import de.ralnelin.meinwerder.ui.v.InfoFragment;
import de.ralnelin.meinwerder.ui.v.LegalPage;
import de.ralnelin.meinwerder.ui.matchcenter.MatchcenterFactory;
import de.ralnelin.meinwerder.ui.matchcenter.MatchcenterFragment;
import de.ralnelin.meinwerder.ui.matchcenter.MatchcenterMembersInjector;
import de.ralnelin.meinwerder.ui.matchcenter.MatchResultRelay;
import de.ralnelin.meinwerder.ui.matchcenter.items.MatchcenterFooterView;
import de.ralnelin.meinwerder.ui.matchcenter.items.MatchcenterFooterInjector;
import de.ralnelin.meinwerder.ui.matchcenter.items.MatchcenterDetailView;
import de.ralnelin.meinwerder.ui.matchcenter.items.MatchcenterDetailViewInjector;
import de.ralnelin.meinwerder.ui.matchcenter.info.MatchcenterInfoView;
import de.ralnelin.meinwerder.ui.matchcenter.header.MatchcenterHeaderView;
import de.ralnelin.meinwerder.ui.matchcenter.header.MatchcenterHeaderInjector;
import de.ralnelin.meinwerder.ui.matchcenter.list.MatchcenterListView;
import de.ralnelin.meinwerder.ui.matchcenter.list.MatchcenterListInjector;
import de.ralnelin.meinwerder.ui.matchcenter.ratings.MatchcenterSummaryView;
import de.ralnelin.meinwerder.ui.matchcenter.ratings.MatchcenterSummaryInjector;
import de.ralnelin.meinwerder.ui.matchcenter.table.MatchcenterTableView;
import de.ralnelin.meinwerder.ui.matchcenter.table.MatchcenterTableInjector;
import de.ralnelin.meinwerder.ui.matchcenter.lineup.LineupView;
import de.ralnelin.meinwerder.ui.matchcenter.lineup.MatchcenterDetailInjector;
import de.ralnelin.meinwerder.ui.matchcenter.lineup.MatchcenterPresenter;
import de.ralnelin.meinwerder.ui.matchcenter.lineup.MatchcenterPresenterInjector;
import de.ralnelin.meinwerder.ui.news.NewsFragment;
import de.ralnelin.meinwerder.ui.news.NewsFragmentMembersInjector;
import de.ralnelin.meinwerder.ui.news.detail.NewsDetailFragment;
import de.ralnelin.meinwerder.ui.news.detail.NewsDetailMembersInjector;
import de.ralnelin.meinwerder.ui.newscenter.categories.CategoryListFragment;
import de.ralnelin.meinwerder.ui.newscenter.categories.CategoryListInjector;
import de.ralnelin.meinwerder.ui.newscenter.categories.CategoryNewsListActivity;
import de.ralnelin.meinwerder.ui.newscenter.categories.CategoryNewsListActivityInjector;
import de.ralnelin.meinwerder.ui.newscenter.details.DisqusLoginFragment;
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsInjector;
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsFragment;
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsPresenterInjector;
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsHostActivity;
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsHostActivityInjector;
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsImageActivity;
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsQuoteDialogFragment;
import de.ralnelin.meinwerder.ui.newscenter.details.WebViewDialogFragment;
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsHeaderInjector;
import de.ralnelin.meinwerder.ui.notifications.NotificationsPresenter;
import de.ralnelin.meinwerder.ui.paywall.PaywallVm;
import de.ralnelin.meinwerder.ui.paywall.PaywallVmInjector;
import de.ralnelin.meinwerder.ui.quartet.views.QuartettCardView;
import de.ralnelin.meinwerder.ui.quartet.views.QuartettCardViewInjector;
import de.ralnelin.meinwerder.ui.quartet.DealAnimationPresenter;
import de.ralnelin.meinwerder.ui.quartet.AdsMembersInjector;
import de.ralnelin.meinwerder.ui.quartet.GameCardOverviewFragment;
import de.ralnelin.meinwerder.ui.quartet.PlayerStatsMembersInjector;
import de.ralnelin.meinwerder.ui.quartet.GameModeSelectFragment;
import de.ralnelin.meinwerder.ui.quartet.GameTutorialFragment;
import de.ralnelin.meinwerder.ui.quartet.GameModeMembersInjector;
import de.ralnelin.meinwerder.ui.quartet.QuartetGameFragment;
import de.ralnelin.meinwerder.ui.quartet.AdsAuthMembersInjector;
import de.ralnelin.meinwerder.ui.quartet.QuartetLoadingFragment;
import de.ralnelin.meinwerder.ui.quartet.QuartetMembersInjector;
import de.ralnelin.meinwerder.ui.quartet.QuartetTabsFragment;
import de.ralnelin.meinwerder.ui.quartet.RoomCreateFragment;
import de.ralnelin.meinwerder.ui.quartet.RoomSelectFragment;
import de.ralnelin.meinwerder.ui.quartet.BleRoomMembersInjector;
import de.ralnelin.meinwerder.ui.quartet.RoomSetupFragment;
import de.ralnelin.meinwerder.ui.quartet.AdsQuartetMembersInjector;
import de.ralnelin.meinwerder.ui.apprating.AppRatingDialog;
import de.ralnelin.meinwerder.ui.rating.AppRatingDialogMembersInjector;
import de.ralnelin.meinwerder.ui.u.DeepLinkNavRouter;
import de.ralnelin.meinwerder.ui.seasoncenter2.SeasonCenterFragment;
import de.ralnelin.meinwerder.ui.seasoncenter2.NewsCenterMembersInjector;
import de.ralnelin.meinwerder.ui.matchdayselect.MatchDaySelectFragment;
import de.ralnelin.meinwerder.ui.matchdayselect.ScreenMembersInjector;
import de.ralnelin.meinwerder.ui.seasoncenter.SeasonPlanFragment;
import de.ralnelin.meinwerder.ui.seasoncenter.SeasonMembersInjector;
import de.ralnelin.meinwerder.ui.seasoncenter.stats.StatsFragment;
import de.ralnelin.meinwerder.ui.seasoncenter.stats.TeamMembersInjector;
import de.ralnelin.meinwerder.ui.seasoncenter.table.TableFragment;
import de.ralnelin.meinwerder.ui.seasoncenter.table.MatchMembersInjector;
import de.ralnelin.meinwerder.ui.injection.UserSegmentDialogFragment;
import de.ralnelin.meinwerder.ui.injection.AppFragmentMembersInjector;
import de.ralnelin.meinwerder.ui.settings.DebugSettingsFragment;
import de.ralnelin.meinwerder.ui.settings.DebugSettingsFragmentMembersInjector;
import de.ralnelin.meinwerder.ui.settings.FilterFragmentFactory;
import de.ralnelin.meinwerder.ui.settings.FilterFragmentFactoryMembersInjector;
import de.ralnelin.meinwerder.ui.settings.SettingsActivity;
import de.ralnelin.meinwerder.ui.settings.SettingsTopFragment;
import de.ralnelin.meinwerder.ui.settings.SettingsTopFragmentMembersInjector;
import de.ralnelin.meinwerder.ui.teamcenter.MemberDetailFragment;
import de.ralnelin.meinwerder.ui.teamcenter.TeamCenterFragment;
import de.ralnelin.meinwerder.ui.teamcenter.TeamCenterFragmentMembersInjector;
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileActivity;
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileFragment;
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileFragmentMembersInjector;

import java.util.List;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import app.data.dao.EntityDao;

/**
 * Only Builder.build can create an instance because the constructor is private. Every DoubleCheck
 * provider below caches per instance, so app-wide single instances hold only while one component
 * object is kept and reused.
 */
public final class AppComponent2 implements AppComponent {
    /**
     * Stored for calls made after construction, where createBillingManager and several activity
     * injectors pass it to ThirdPartyFactory.provideThirdParty. It is assigned midway through
     * initialize; the lines before that read builder.appModule directly.
     */
    private AppModule appModule;

    /**
     * The cached Context from AppModule. It is created first because most later factories take it
     * as an input.
     */
    private Provider<Context> contextProvider;

    /**
     * An unscoped factory over the context, so no caching happens at this level. Its only consumer
     * is the OkHttp client factory.
     */
    private NetworkClientFactory prefsHelperModule;

    /**
     * An unscoped factory over AppModule. It feeds databaseHelper, authServiceProvider and
     * purchaseManagerFactory, and the activity-level PresenterFactory and ShareDialogFactory.
     */
    private ThirdPartyFactory networkModule;

    private NetworkRepositoryFactory databaseHelper;

    /**
     * The single cached HTTP client. Every Retrofit provider is built on it, and createAdsManager
     * passes it on lazily.
     */
    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<ObjectMapper> objectMapperProvider;

    /**
     * The Retrofit built by SecondaryRetrofitFactory. Its only consumer is the ad API factory held
     * in adManager.
     */
    private Provider<Retrofit> retrofitMainProvider;

    /**
     * An unscoped factory for the ad API. Injectors receive it through DoubleCheck.lazy, and each
     * call creates a fresh Lazy, so every target resolves its own value on its first get.
     */
    private BineosApiFactory adManager;

    /**
     * The cached BasicUserDataStore, built from the context and the shared ObjectMapper.
     */
    private Provider<BasicUserDataStore> userPrefsStoreProvider;

    /**
     * One of three Retrofit providers made by TertiaryRetrofitFactory with identical inputs. This
     * one backs only the SSO API in sessionModule.
     */
    private Provider<Retrofit> retrofitApiProvider;

    private SsoApiFactory sessionModule;

    /**
     * Holds the SsoTokenRefresher, built over the SSO API. Only the SSO TokenStore in
     * ssoAuthManagerProvider consumes it.
     */
    private Provider<SsoTokenRefresher> authTokenStoreProvider;

    /**
     * Holds a StringPreferenceStore produced by LoggerFactory. Both TokenStore providers and the
     * subscription manager share this one instance.
     */
    private Provider<StringPreferenceStore> timeProvider;

    /**
     * The TokenStore for the SSO session. AuthManagerFactory and AuthServiceFactory read this
     * field, not subscriptionAuthManagerProvider.
     */
    private Provider<TokenStore> ssoAuthManagerProvider;

    /**
     * Holds the app's UserSettings. It is the most widely shared value in the graph: auth state,
     * analytics, push, billing, the news center and the quartet screens all take it.
     */
    private Provider<UserSettings> playerRepositoryProvider;

    /**
     * The second TertiaryRetrofitFactory Retrofit. It backs only the subscription API in
     * billingModule.
     */
    private Provider<Retrofit> retrofitBillingProvider;

    private SubscriptionApiFactory billingModule;

    /**
     * Holds the SubscriptionRepository, built from the subscription API and the shared string
     * preference store.
     */
    private Provider<SubscriptionRepository> purchaseManagerProvider;

    /**
     * Holds the SessionInfoProvider, combining the user data store, the SSO TokenStore,
     * UserSettings and the subscription repository. Ads, news, billing and quartet code all read
     * session state from it.
     */
    private Provider<SessionInfoProvider> authStateProvider;

    /**
     * Holds the AdBannerProvider, built from the ad API factory and the session info.
     */
    private Provider<AdBannerProvider> adServiceProvider;

    /**
     * Holds OnboardingTutorialPrefs produced by MailerFactory from the context. It is consumed by
     * the ads repository, the onboarding migration and the activity-level StartTutorial.
     */
    private Provider<OnboardingTutorialPrefs> remoteConfigProvider;

    /**
     * Holds the ScreenAdTrigger, built from the banner provider and the onboarding prefs. It is
     * used only as an input to the AnalyticsTracker.
     */
    private Provider<ScreenAdTrigger> adLoaderProvider;

    /**
     * Holds the PreferenceCache. The rating reminder and the AppRatingDialog both read this one
     * instance.
     */
    private Provider<PreferenceCache> newsFeedStoreProvider;

    /**
     * Holds the RatingReminder. The base activity injection passes it in as the app-rating
     * trigger.
     */
    private Provider<RatingReminder> navigationHelperProvider;

    /**
     * Holds the ActivePeriodChecker, taken from a factory singleton with no inputs. The
     * application, every service and the goodbye redirector receive it.
     */
    private Provider<ActivePeriodChecker> analyticsTrackerProvider;

    /**
     * Holds the AnalyticsTracker, built from the context, ad trigger, rating reminder, user data
     * store, UserSettings and active period checker. getAnalyticsTracker returns this same cached
     * instance.
     */
    private Provider<AnalyticsTracker> matchRepositoryProvider;

    /**
     * An unscoped factory over AppModule. Its only consumer is the Adjust helper provider.
     */
    private ApplicationFactory adjustConfigModule;

    private Provider<AdjustSdkHelper> adjustSdkHelperProvider;

    /**
     * Holds AppVersionPrefs from the services package's DatabaseFactory. That class is distinct
     * from the DatabaseFactory that opens the SQLite database.
     */
    private Provider<AppVersionPrefs> dateFormatterProvider;

    /**
     * Holds the OnboardingMigration. BaseApplication receives it through injectAppUpdate.
     */
    private Provider<OnboardingMigration> dataLoaderProvider;

    /**
     * Holds the SharedPreferences supplied by AppModule. Only the Azure registration service
     * receives it.
     */
    private Provider<SharedPreferences> sharedPreferencesProvider;

    /**
     * The third TertiaryRetrofitFactory Retrofit. It is shared by the teamcenter, news center,
     * match center, social media and season API factories.
     */
    private Provider<Retrofit> retrofitPlayerProvider;

    private TeamcenterApiFactory playerStatsModule;

    /**
     * Holds the PlayerStatsManager, built from the teamcenter API, the context and the
     * ObjectMapper.
     */
    private Provider<PlayerStatsManager> playerStatsServiceProvider;

    private Provider<PushRegistrationManager> pushManagerProvider;

    /**
     * Holds the OptionalLongPreference made by CacheFactory. It is read each time createAdsManager
     * builds a CardbackProvider.
     */
    private Provider<OptionalLongPreference> cardbackPrefsProvider;

    /**
     * Holds the AuthManager. It depends on the AnalyticsTracker, so it must be assigned after
     * matchRepositoryProvider.
     */
    private Provider<AuthManager> authServiceProvider;

    /**
     * Holds the SubscriptionTokenRefresher built over the subscription API. Only the subscription
     * TokenStore consumes it.
     */
    private Provider<SubscriptionTokenRefresher> authRemoteSourceProvider;

    /**
     * The TokenStore for subscriptions. It reaches billing code through createBillingManager and
     * purchaseManagerFactory.
     */
    private Provider<TokenStore> subscriptionAuthManagerProvider;

    /**
     * Holds the GoodbyeRedirector. Every activity injection passes it in as the disable-app use
     * case.
     */
    private Provider<GoodbyeRedirector> crashReporterProvider;

    /**
     * Holds the SegmentationDialogController, built from the AnalyticsTracker and UserSettings.
     */
    private Provider<SegmentationDialogController> teamRepositoryProvider;

    private Provider<TeamcenterService> teamCenterServiceProvider;

    /**
     * Holds the Twitter SDK core object. It is the first link of the chain that ends in
     * matchCenterStoreProvider.
     */
    private Provider<com.twitter.sdk.android.core.TwitterCore> apiServiceProvider;

    private Provider<com.twitter.sdk.android.core.TwitterApiClient> matchApiProvider;

    /**
     * Holds the StatusesRepository built over the Twitter API client. It is read by match center
     * presenters, the social media repository and the player profile screen.
     */
    private Provider<StatusesRepository> matchCenterStoreProvider;

    private NewsCenterApiFactory newsRetrofitModule;

    /**
     * The single cached SQLiteDatabase. All four DAO providers take this provider, so they share
     * one database object.
     */
    private Provider<SQLiteDatabase> databaseProvider;

    private Provider<EntityDao<DbModels.NewsSettings>> newsSettingsDaoProvider;

    /**
     * An unscoped factory over the context. It is used only as the first input to
     * purchaseManagerFactory.
     */
    private BillingConnectionFactory billingRepositoryFactory;

    /**
     * An unscoped factory taking the same seven inputs that createBillingManager passes to
     * PurchaseManager by hand. Its only consumer is settingsStoreProvider.
     */
    private BillingServiceFactory purchaseManagerFactory;

    /**
     * Holds the NewsSettingsManager, built from the news API, the news settings DAO, UserSettings
     * and the billing factory.
     */
    private Provider<NewsSettingsManager> settingsStoreProvider;

    private Provider<EntityDao<DbModels.NewsUserData>> newsUserDataDaoProvider;

    /**
     * Holds the PeriodicCaller from a factory singleton with no inputs. The news center repository
     * and every match center presenter share it.
     */
    private Provider<PeriodicCaller> settingsModelProvider;

    /**
     * Holds the NewsCenterRepository, the widest node in the graph with ten inputs. Seven of them
     * are cached providers assigned earlier.
     */
    private Provider<NewsCenterRepository> newsCenterRepositoryProvider;

    private MatchcenterApiFactory matchDataModule;

    private Provider<Retrofit> retrofitNewsProvider;

    private CoveritLiveTickerApiFactory matchCenterModule;

    /**
     * Holds the MatchResultRelay from a no-input factory singleton. Every MatchcenterRepository
     * built per activity shares this one relay.
     */
    private Provider<MatchResultRelay> matchCenterViewModelFactory;

    private Provider<Retrofit> retrofitMatchProvider;

    private StorytileApiFactory quartetModule;

    /**
     * A DAO over the shared database for lineup rows.
     */
    private Provider<EntityDao<DbModels.LineUpData>> lineUpDaoProvider;

    /**
     * A DAO over the shared database for match results. Together with the lineup DAO it forms the
     * MatchCenterRepository.
     */
    private Provider<EntityDao<DbModels.MatchResult>> matchResultDaoProvider;

    private Provider<MatchCenterRepository> matchCenterRepositoryProvider;

    private SocialMediaApiFactory newsStreamModule;

    /**
     * Holds a TimedCache of tweet lists made from AppModule. Its only consumer is the TweetLoader.
     */
    private Provider<TimedCache<List<com.twitter.sdk.android.core.models.Tweet>>> newsListLoaderProvider;

    private Provider<TweetLoader> newsStreamRepositoryProvider;

    private SeasonApiFactory seasonModule;

    /**
     * Holds the BLE room scanner at application scope. The Bluetooth helper it works with is per
     * activity.
     */
    private Provider<BleGameRoomScanner> bleScannerProvider;

    /**
     * Holds the SharedPreferencesConfig made by ContextHelperProvider. Only the debug settings
     * fragment receives it.
     */
    private Provider<SharedPreferencesConfig> deviceInfoProvider;

    private Provider<Retrofit> retrofitDeepLinkProvider;

    private RedfactRestApiFactory deepLinkModule;

    /**
     * Holds the DeeplinkResolver, built over the Redfact API. Only DeepLinkRouterActivity receives
     * it.
     */
    private Provider<DeeplinkResolver> deepLinkHandlerProvider;

    /**
     * Reads every module from the builder once. The builder is not retained after initialize
     * returns.
     */
    private AppComponent2(Builder builder) {
        initialize(builder);

    }

    /**
     * Order is load-bearing here. Each factory's create captures the provider objects it is given
     * at that moment, so a field must be assigned before any line that passes it on. Moving a line
     * above its inputs would hand null to that factory, and the failure would appear only when the
     * value is first requested.
     */
    private void initialize(Builder builder) {
        // The context goes first because almost every later factory depends on it.
        this.contextProvider = DoubleCheck.provider(ContextFactory2.create(builder.appModule));
        this.prefsHelperModule = NetworkClientFactory.create(this.contextProvider);
        this.networkModule = ThirdPartyFactory.create(builder.appModule);
        this.databaseHelper = NetworkRepositoryFactory.create(this.networkModule);
        // The HTTP client needs the network module, the context, the client helper and the
        // repository factory, so those three fields are assigned just above.
        this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(builder.persistenceModule, this.contextProvider, this.prefsHelperModule, this.databaseHelper));
        this.objectMapperProvider = DoubleCheck.provider(ObjectMapperFactory.create(builder.persistenceModule));
        // Each Retrofit provider pairs the shared client with the shared ObjectMapper. The variant
        // factory decides what else differs between them.
        this.retrofitMainProvider = DoubleCheck.provider(SecondaryRetrofitFactory.create(builder.persistenceModule, this.okHttpClientProvider, this.objectMapperProvider));
        this.adManager = BineosApiFactory.create(builder.persistenceModule, this.retrofitMainProvider);
        this.userPrefsStoreProvider = DoubleCheck.provider(JsonStoreFactory.create(this.contextProvider, this.objectMapperProvider));
        // This provider, and the billing and player ones later on, use the same factory and
        // inputs. Each has its own DoubleCheck, so each caches whatever its factory first returns,
        // independently of the other two.
        this.retrofitApiProvider = DoubleCheck.provider(TertiaryRetrofitFactory.create(builder.persistenceModule, this.okHttpClientProvider, this.objectMapperProvider));
        this.sessionModule = SsoApiFactory.create(builder.persistenceModule, this.retrofitApiProvider);
        this.authTokenStoreProvider = DoubleCheck.provider(SsoRepositoryFactory.create(this.sessionModule));
        // The string preference store is created before both TokenStore providers and the
        // subscription manager, which all read it.
        this.timeProvider = DoubleCheck.provider(LoggerFactory.create(this.contextProvider));
        // The auth manager for the SSO session is built from httpModule. A second AuthManager for
        // subscriptions comes from the same module further down. Both share the
        // Provider<TokenStore> type, so keep each consumer wired to the intended field.
        this.ssoAuthManagerProvider = DoubleCheck.provider(AuthFirstFactory.create(builder.httpModule, this.contextProvider, this.authTokenStoreProvider, this.objectMapperProvider, this.timeProvider));
        // UserSettings is created here, ahead of its first consumer, the auth state provider.
        this.playerRepositoryProvider = DoubleCheck.provider(AnalyticsFactory.create(this.contextProvider));
        this.retrofitBillingProvider = DoubleCheck.provider(TertiaryRetrofitFactory.create(builder.persistenceModule, this.okHttpClientProvider, this.objectMapperProvider));
        this.billingModule = SubscriptionApiFactory.create(builder.persistenceModule, this.retrofitBillingProvider);
        this.purchaseManagerProvider = DoubleCheck.provider(SubscriptionManagerFactory.create(this.billingModule, this.timeProvider));
        // Needs the subscription repository created on the line above. The SessionInfoProvider
        // built here is itself an input to ads, news and billing further down.
        this.authStateProvider = DoubleCheck.provider(AuthManagerFactory.create(this.userPrefsStoreProvider, this.ssoAuthManagerProvider, this.playerRepositoryProvider, this.purchaseManagerProvider));
        this.adServiceProvider = DoubleCheck.provider(AdsClientFactory.create(this.adManager, this.authStateProvider));
        this.remoteConfigProvider = DoubleCheck.provider(MailerFactory.create(this.contextProvider));
        this.adLoaderProvider = DoubleCheck.provider(AdsRepositoryFactory.create(this.adServiceProvider, this.remoteConfigProvider));
        this.newsFeedStoreProvider = DoubleCheck.provider(AppPreferencesFactory.create(this.contextProvider));
        this.navigationHelperProvider = DoubleCheck.provider(CoreServiceFactory.create(this.newsFeedStoreProvider));
        // getInstance takes no module or provider, so this can sit anywhere in the order.
        this.analyticsTrackerProvider = DoubleCheck.provider(StorageHelperFactory.getInstance());
        // All six inputs already exist at this point. Several later providers, including the auth
        // service and the segmentation controller, depend on this tracker.
        this.matchRepositoryProvider = DoubleCheck.provider(ControllerProvider.create(this.contextProvider, this.adLoaderProvider, this.navigationHelperProvider, this.userPrefsStoreProvider, this.playerRepositoryProvider, this.analyticsTrackerProvider));
        this.adjustConfigModule = ApplicationFactory.create(builder.appModule);
        this.adjustSdkHelperProvider = DoubleCheck.provider(CacheProvider.create(this.playerRepositoryProvider, this.adjustConfigModule));
        // The fully qualified name selects the services-package factory, which is distinct from
        // the unqualified DatabaseFactory used for SQLite.
        this.dateFormatterProvider = DoubleCheck.provider(de.ralnelin.meinwerder.di.services.DatabaseFactory.create(this.contextProvider));
        this.dataLoaderProvider = DoubleCheck.provider(SyncServiceFactory.create(this.playerRepositoryProvider, this.remoteConfigProvider, this.dateFormatterProvider));
        this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(builder.appModule));
        this.retrofitPlayerProvider = DoubleCheck.provider(TertiaryRetrofitFactory.create(builder.persistenceModule, this.okHttpClientProvider, this.objectMapperProvider));
        this.playerStatsModule = TeamcenterApiFactory.create(builder.persistenceModule, this.retrofitPlayerProvider);
        this.playerStatsServiceProvider = DoubleCheck.provider(PlayerStatsFactory.create(this.playerStatsModule, this.contextProvider, this.objectMapperProvider));
        this.pushManagerProvider = DoubleCheck.provider(PushFactory.create(this.contextProvider, this.playerRepositoryProvider, this.analyticsTrackerProvider));
        this.cardbackPrefsProvider = DoubleCheck.provider(CacheFactory.create(this.contextProvider));
        // The auth service takes the unscoped SSO API factory and the cached SSO TokenStore, not
        // the subscription TokenStore created two lines later.
        this.authServiceProvider = DoubleCheck.provider(AuthServiceFactory.create(this.sessionModule, this.userPrefsStoreProvider, this.networkModule, this.matchRepositoryProvider, this.ssoAuthManagerProvider, this.contextProvider));
        this.authRemoteSourceProvider = DoubleCheck.provider(SubscriptionRepositoryFactory.create(this.billingModule, this.playerRepositoryProvider));
        // Built from the same httpModule as the SSO store, but it takes the subscription
        // refresher, so the two TokenStores differ only in that input.
        this.subscriptionAuthManagerProvider = DoubleCheck.provider(AuthSecondFactory.create(builder.httpModule, this.contextProvider, this.authRemoteSourceProvider, this.objectMapperProvider, this.timeProvider));
        // From here on, createBillingManager and the activity injectors can read this.appModule.
        this.appModule = builder.appModule;
        this.crashReporterProvider = DoubleCheck.provider(StorageStoreFactory.create(this.contextProvider, this.analyticsTrackerProvider));
        this.teamRepositoryProvider = DoubleCheck.provider(FanStatusFactory.create(this.matchRepositoryProvider, this.playerRepositoryProvider));
        this.teamCenterServiceProvider = DoubleCheck.provider(TeamcenterServiceFactory.create(this.playerStatsModule));
        // The Twitter chain starts from mediaModule, which build() default-constructs when it was
        // not set.
        this.apiServiceProvider = DoubleCheck.provider(ContextServiceFactory.create(builder.mediaModule, this.contextProvider));
        this.matchApiProvider = DoubleCheck.provider(ProductFactory.create(builder.mediaModule, this.apiServiceProvider));
        this.matchCenterStoreProvider = DoubleCheck.provider(ServiceFactory.create(this.matchApiProvider));
        // The news API shares retrofitPlayerProvider with the teamcenter API, so both use the same
        // cached Retrofit.
        this.newsRetrofitModule = NewsCenterApiFactory.create(builder.persistenceModule, this.retrofitPlayerProvider);
        // The database comes from sessionSetupModule together with the context and the
        // ObjectMapper. All four DAO providers after this wrap this same provider.
        this.databaseProvider = DoubleCheck.provider(DatabaseFactory.create(builder.sessionSetupModule, this.contextProvider, this.objectMapperProvider));
        this.newsSettingsDaoProvider = DoubleCheck.provider(NewsSettingsFactory.create(builder.sessionSetupModule, this.databaseProvider));
        this.billingRepositoryFactory = BillingConnectionFactory.create(this.contextProvider);
        // This must come after authServiceProvider and subscriptionAuthManagerProvider, which were
        // assigned above.
        this.purchaseManagerFactory = BillingServiceFactory.create(this.billingRepositoryFactory, this.billingModule, this.authServiceProvider, this.subscriptionAuthManagerProvider, this.networkModule, this.authStateProvider, this.purchaseManagerProvider);
        // The fully qualified di.news factory builds the NewsSettingsManager. The unqualified
        // NewsCenterPresenterFactory a few lines down is a different class and builds the
        // NewsCenterRepository.
        this.settingsStoreProvider = DoubleCheck.provider(de.ralnelin.meinwerder.di.news.NewsCenterPresenterFactory.create(this.newsRetrofitModule, this.newsSettingsDaoProvider, this.playerRepositoryProvider, this.purchaseManagerFactory));
        this.newsUserDataDaoProvider = DoubleCheck.provider(NewsUserDataFactory.create(builder.sessionSetupModule, this.databaseProvider));
        this.settingsModelProvider = DoubleCheck.provider(SettingsModelProvider.getInstance());
        // Every argument is assigned earlier in this method. The settings manager and user data
        // DAO come from the lines just above, and the segmentation controller comes from further
        // up.
        this.newsCenterRepositoryProvider = DoubleCheck.provider(NewsCenterPresenterFactory.create(this.newsRetrofitModule, this.adManager, this.playerRepositoryProvider, this.settingsStoreProvider, this.newsUserDataDaoProvider, this.newsSettingsDaoProvider, this.matchRepositoryProvider, this.settingsModelProvider, this.teamRepositoryProvider, this.authStateProvider));
        this.matchDataModule = MatchcenterApiFactory.create(builder.persistenceModule, this.retrofitPlayerProvider);
        // The PrimaryRetrofitFactory Retrofit backs only the live ticker API.
        this.retrofitNewsProvider = DoubleCheck.provider(PrimaryRetrofitFactory.create(builder.persistenceModule, this.okHttpClientProvider, this.objectMapperProvider));
        this.matchCenterModule = CoveritLiveTickerApiFactory.create(builder.persistenceModule, this.retrofitNewsProvider);
        this.matchCenterViewModelFactory = DoubleCheck.provider(MatchcenterFactory.getInstance());
        // The match center Retrofit backs only the Storytile API in quartetModule.
        this.retrofitMatchProvider = DoubleCheck.provider(MatchcenterRetrofitFactory.create(builder.persistenceModule, this.okHttpClientProvider, this.objectMapperProvider));
        this.quartetModule = StorytileApiFactory.create(builder.persistenceModule, this.retrofitMatchProvider);
        this.lineUpDaoProvider = DoubleCheck.provider(LineUpStoreFactory.create(builder.sessionSetupModule, this.databaseProvider));
        this.matchResultDaoProvider = DoubleCheck.provider(MatchResultFactory.create(builder.sessionSetupModule, this.databaseProvider));
        // Takes the two DAO providers assigned directly above.
        this.matchCenterRepositoryProvider = DoubleCheck.provider(MatchCenterPresenterFactory.create(this.lineUpDaoProvider, this.matchResultDaoProvider));
        this.newsStreamModule = SocialMediaApiFactory.create(builder.persistenceModule, this.retrofitPlayerProvider);
        this.newsListLoaderProvider = DoubleCheck.provider(NewsListFactory.create(builder.appModule));
        // Combines the social API, the tweet cache and the StatusesRepository created earlier from
        // the Twitter chain.
        this.newsStreamRepositoryProvider = DoubleCheck.provider(SocialMediaPresenterFactory.create(this.newsStreamModule, this.newsListLoaderProvider, this.matchCenterStoreProvider));
        this.seasonModule = SeasonApiFactory.create(builder.persistenceModule, this.retrofitPlayerProvider);
        this.bleScannerProvider = DoubleCheck.provider(BleGameRoomScannerFactory.create(this.contextProvider));
        this.deviceInfoProvider = DoubleCheck.provider(ContextHelperProvider.create(this.contextProvider));
        // The deep link chain goes from the Redfact Retrofit to the REST API factory and then to
        // the cached resolver. It is last because nothing else depends on it.
        this.retrofitDeepLinkProvider = DoubleCheck.provider(RedfactRetrofitFactory.create(builder.persistenceModule, this.okHttpClientProvider, this.objectMapperProvider));
        this.deepLinkModule = RedfactRestApiFactory.create(builder.persistenceModule, this.retrofitDeepLinkProvider);
        this.deepLinkHandlerProvider = DoubleCheck.provider(DeepLinkHandlerFactory.create(this.deepLinkModule));
    }

    /**
     * Each call returns a new subcomponent, so its DoubleCheck providers cache per returned
     * object. Values from the outer providers stay shared across all subcomponents.
     */
    @Override
    public UiInjector newActivitySubcomponent(ActivityModule module) {
        return new ActivitySubcomponent(module);
    }

    /**
     * Returns the same cached tracker that the inject methods pass to the application, activities
     * and fragments.
     */
    @Override
    public AnalyticsTracker getAnalyticsTracker() {
        return matchRepositoryProvider.get();
    }

    /**
     * Each public inject delegates to a private method that sets members on the instance and
     * returns it. The return value is ignored here.
     */
    @Override
    public void inject(BaseApplication instance) {
        injectBaseApplication(instance);
    }

    @Override
    public void inject(GoodbyeActivity instance) {
        injectGoodbyeActivity(instance);
    }

    @Override
    public void inject(PlayerStatsSyncJobService instance) {
        injectPlayerStatsSyncJobService(instance);
    }

    @Override
    public void inject(AzureRegistrationIntentService instance) {
        injectAzureRegistrationIntentService(instance);
    }

    @Override
    public void inject(FirebaseInstanceIdService instance) {
        injectFirebaseInstanceIdService(instance);
    }

    @Override
    public void inject(FirebaseService instance) {
        injectFirebaseService(instance);
    }

    @Override
    public void inject(PaywallVm instance) {
        injectPaywallVm(instance);
    }

    @Override
    public void inject(QuartettCardView instance) {
        injectQuartettCardView(instance);
    }

    @Override
    public void inject(DealAnimationPresenter instance) {
        injectDealAnimationPresenter(instance);
    }

    /**
     * Several of these values pull their whole dependency chain on first use, so the first
     * injection of the application builds the tracker, ads, auth and migration graphs.
     * ivwTracker() creates a new IVWTracker on every call.
     */
    private BaseApplication injectBaseApplication(BaseApplication instance) {
        BaseApplicationMembersInjector.injectStatsTracker(instance, matchRepositoryProvider.get());
        BaseApplicationMembersInjector.injectAdjustSdkHelper(instance, adjustSdkHelperProvider.get());
        BaseApplicationMembersInjector.injectAppUpdate(instance, dataLoaderProvider.get());
        BaseApplicationMembersInjector.injectIvwTracker(instance, ivwTracker());
        BaseApplicationMembersInjector.injectActivePeriodChecker(instance, analyticsTrackerProvider.get());
        return instance;
    }

    /**
     * The goodbye screen receives only the active period checker.
     */
    private GoodbyeActivity injectGoodbyeActivity(GoodbyeActivity instance) {
        GoodbyeActivityMembersInjector.injectActivePeriodChecker(instance, analyticsTrackerProvider.get());
        return instance;
    }

    /**
     * The sync job gets the cached PlayerStatsManager, the same instance the quartet screens use.
     */
    private PlayerStatsSyncJobService injectPlayerStatsSyncJobService(
            PlayerStatsSyncJobService instance) {
        PlayerStatsSyncJobServiceInjector.injectPlayerStatsManager(instance, playerStatsServiceProvider.get());
        PlayerStatsSyncJobServiceInjector.injectActivePeriodChecker(instance, analyticsTrackerProvider.get());
        return instance;
    }

    /**
     * The SharedPreferences passed here is the one cached from AppModule.
     */
    private AzureRegistrationIntentService injectAzureRegistrationIntentService(
            AzureRegistrationIntentService instance) {
        AzureRegistrationIntentServiceInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
        AzureRegistrationIntentServiceInjector.injectActivePeriodChecker(instance, analyticsTrackerProvider.get());
        return instance;
    }

    /**
     * The push manager here is the cached one that StartActivity and the match center views also
     * receive.
     */
    private FirebaseInstanceIdService injectFirebaseInstanceIdService(
            FirebaseInstanceIdService instance) {
        FirebaseInstanceIdServiceInjector.injectPushRegistrationManager(instance, pushManagerProvider.get());
        FirebaseInstanceIdServiceInjector.injectAdjustSdkHelper(instance, adjustSdkHelperProvider.get());
        FirebaseInstanceIdServiceInjector.injectActivePeriodChecker(instance, analyticsTrackerProvider.get());
        return instance;
    }

    /**
     * The ObjectMapper is wrapped lazily, so the service resolves it only on its first get.
     * NotificationsPresenter is built new for each injection.
     */
    private FirebaseService injectFirebaseService(FirebaseService instance) {
        FirebaseServiceInjector.injectObjectMapper(
                instance, DoubleCheck.lazy(objectMapperProvider));
        FirebaseServiceInjector.injectNotificationsPresenter(
                instance, createNotificationHelper());
        FirebaseServiceInjector.injectUserSettings(
                instance, playerRepositoryProvider.get());
        FirebaseServiceInjector.injectActivePeriodChecker(instance, analyticsTrackerProvider.get());
        return instance;
    }

    /**
     * Each PaywallVm gets its own PurchaseManager, because createBillingManager constructs a new
     * one per call.
     */
    private PaywallVm injectPaywallVm(PaywallVm instance) {
        PaywallVmInjector.injectBillingManager(instance, createBillingManager());
        return instance;
    }

    /**
     * CardbackProvider is not cached, so each view gets a fresh instance.
     */
    private QuartettCardView injectQuartettCardView(QuartettCardView instance) {
        QuartettCardViewInjector.injectAdManager(instance, createAdsManager());
        return instance;
    }

    /**
     * The same createAdsManager path as the card view, so this presenter also gets its own
     * instance.
     */
    private DealAnimationPresenter injectDealAnimationPresenter(DealAnimationPresenter instance) {
        AdsMembersInjector.injectAdsModule(instance, createAdsManager());
        return instance;
    }

    /**
     * A fresh Builder. setAppModule must be called before build().
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds a new PurchaseManager on every call, with a new BillingRepository from
     * createBillingSetup. The subscription API is wrapped lazily, so its factory runs only on
     * first use. The other arguments are cached providers except the ThirdPartyFactory value,
     * which is fetched directly from the stored appModule. These are the same seven inputs that
     * purchaseManagerFactory receives.
     */
    private PurchaseManager createBillingManager() {
        return new PurchaseManager(
                createBillingSetup(),
                DoubleCheck.lazy(billingModule),
                authServiceProvider.get(),
                subscriptionAuthManagerProvider.get(),
                ThirdPartyFactory.provideThirdParty(appModule),
                authStateProvider.get(),
                purchaseManagerProvider.get());
    }

    /**
     * Each call builds a new CardbackProvider. The ad API and the HTTP client are wrapped lazily,
     * so neither is resolved until the provider asks. The cardback prefs, session info and context
     * are fetched immediately.
     */
    private CardbackProvider createAdsManager() {
        return new CardbackProvider(
                DoubleCheck.lazy(adManager),
                DoubleCheck.lazy(okHttpClientProvider),
                cardbackPrefsProvider.get(),
                this.authStateProvider.get(),
                this.contextProvider.get());
    }

    /**
     * A new presenter per call, built from the cached context and UserSettings.
     */
    private NotificationsPresenter createNotificationHelper() {
        return new NotificationsPresenter(
                contextProvider.get(),
                playerRepositoryProvider.get());
    }

    /**
     * A new BillingRepository per call over the cached context. It is used only inside
     * createBillingManager.
     */
    private BillingRepository createBillingSetup() {
        return new BillingRepository(
                contextProvider.get());
    }

    /**
     * Not cached: each call, including the one from injectBaseApplication, returns a new tracker
     * for the shared context.
     */
    @Override
    public IVWTracker ivwTracker() {
        return new IVWTracker(contextProvider.get());
    }

    /**
     * An inner class, so its methods read the outer component's providers directly. Its own
     * providers cache per instance, meaning per call to newActivitySubcomponent.
     */
    private final class ActivitySubcomponent implements UiInjector {
        /**
         * The module this subcomponent was created with. Preconditions rejects null for it before
         * anything else is built.
         */
        private ActivityModule activityModule;

        /**
         * An unscoped factory over the activity module. Its only use is building the ScreenInfo
         * provider.
         */
        private BaseDependencyFactory activityContextModule;

        /**
         * Holds the ScreenInfo for this activity. The base activity injection passes it in as the
         * screen size config, and the news fragments receive it as well.
         */
        private Provider<ScreenInfo> activityAnalyticsProvider;

        /**
         * An unscoped factory over the activity module. It feeds the toolbar helper and
         * PlayStoreIntents providers.
         */
        private ActivityFactory activityUiModule;

        /**
         * Holds the StatusBarToolbarHelper for this activity. It is read by StartActivity, the
         * news detail host and the match center fragment.
         */
        private Provider<StatusBarToolbarHelper> commonActivityHelperProvider;

        /**
         * An unscoped factory over the activity module. It feeds StartTutorial, the news
         * navigator, the share manager and the quartet fragment provider.
         */
        private FragmentActivityFactory activityResources;

        /**
         * Holds the StartTutorial for this activity, combining outer onboarding prefs and network
         * module with this activity's toolbar helper and ScreenInfo.
         */
        private Provider<StartTutorial> activityHelperProvider;

        /**
         * Holds the NewsNavigator for this activity. News, category and profile screens in the
         * same activity share it.
         */
        private Provider<NewsNavigator> newsNavigatorProvider;

        /**
         * Holds the ShareManager for this activity, built with the outer AnalyticsTracker and
         * network module.
         */
        private Provider<ShareManager> shareManagerProvider;

        /**
         * An unscoped factory over the activity module. Its only consumer is the Bluetooth helper.
         */
        private ContextFactory activityDataModule;

        /**
         * Holds the BluetoothHelper for this activity. Quartet activity, room selection and room
         * setup receive the same instance.
         */
        private Provider<BluetoothHelper> multiplayerManagerProvider;

        /**
         * Holds a QuartetFragment cached for this activity. The quartet activities and fragments
         * all receive this one object.
         */
        private Provider<QuartetFragment> quartetFragmentProvider;

        /**
         * Holds PlayStoreIntents for this activity. The app update dialog and the rating dialog
         * receive it.
         */
        private Provider<PlayStoreIntents> activityRouterProvider;

        /**
         * All activity-level providers are created here, so the injectors below may be called as
         * soon as construction returns.
         */
        private ActivitySubcomponent(ActivityModule activityModule) {
            initialize(activityModule);

        }

        /**
         * A new router per call. It takes the fragment activity through the checked provider
         * method on the stored module, which is why activityModule is kept as a field.
         */
        private DeepLinkNavRouter createActivityToolbarHelper() {
            return new DeepLinkNavRouter(
                    FragmentActivityFactory.provideFragmentActivityChecked(activityModule));
        }

        /**
         * Outer fields read here, such as remoteConfigProvider and matchRepositoryProvider, are
         * already set, because the outer initialize finished before any subcomponent could be
         * created.
         */
        @SuppressWarnings("unchecked")
        private void initialize(ActivityModule activityModuleParam) {


            // Fails fast on a null module, before any factory captures it.
            this.activityModule = Preconditions.checkNotNull(activityModuleParam);
            this.activityContextModule = BaseDependencyFactory.create(activityModuleParam);
            this.activityAnalyticsProvider =
                    DoubleCheck.provider(
                            AdsHelperProvider.create(activityContextModule));
            this.activityUiModule = ActivityFactory.create(activityModuleParam);
            this.commonActivityHelperProvider =
                    DoubleCheck.provider(
                            ActivityScopedFactory.create(activityUiModule));
            this.activityResources = FragmentActivityFactory.create(activityModuleParam);
            // Mixes app-scoped inputs (onboarding prefs, network module) with the ScreenInfo and
            // toolbar helper created just above, so those two must be assigned first.
            this.activityHelperProvider =
                    DoubleCheck.provider(
                            PresenterFactory.create(
                                    remoteConfigProvider,
                                    activityResources,
                                    commonActivityHelperProvider,
                                    networkModule,
                                    activityAnalyticsProvider));
            this.newsNavigatorProvider = DoubleCheck.provider(NewsCenterFragmentFactory.create(activityResources));
            // The share manager takes the activity factory and the outer AnalyticsTracker, so a
            // share action reports through the same tracker as the rest of the app.
            this.shareManagerProvider =
                    DoubleCheck.provider(
                            ShareDialogFactory.create(
                                    activityResources,
                                    matchRepositoryProvider,
                                    networkModule));
            this.activityDataModule = ContextFactory.create(activityModuleParam);
            this.multiplayerManagerProvider =
                    DoubleCheck.provider(
                            BleGameRoomManagerFactory.create(activityDataModule));
            // Built from both the raw module and the activity factory, then cached so every
            // quartet screen in this activity works on the same fragment.
            this.quartetFragmentProvider = DoubleCheck.provider(QuartetApiFactory.create(activityModuleParam, activityResources));
            this.activityRouterProvider =
                    DoubleCheck.provider(ActivityHelperFactory.create(activityUiModule));
        }

        /**
         * A new MatchcenterRepository per call. The Twitter statuses, relay, periodic caller and
         * lineup/result repository are shared cached values. The three API factories are wrapped
         * lazily, so an endpoint is built only when the repository first uses it.
         */
        private MatchcenterRepository createMatchCenterPresenter() {
            return new MatchcenterRepository(matchCenterStoreProvider.get(), DoubleCheck.lazy(matchDataModule),
                    DoubleCheck.lazy(matchCenterModule), matchCenterViewModelFactory.get(),
                    DoubleCheck.lazy(quartetModule), settingsModelProvider.get(), matchCenterRepositoryProvider.get());
        }

        /**
         * The fragment cached by quartetFragmentProvider is constructed by the provider, not by
         * this method, so this call only adds the tracker when a caller passes one in.
         */
        private QuartetFragment injectQuartetFragment(QuartetFragment instance) {
            QuartetGameInjector.injectAnalytics(instance, matchRepositoryProvider.get());
            return instance;
        }

        /**
         * The first four calls are the base activity set repeated by every activity injector in
         * this class: banner provider, rating reminder, ScreenInfo and goodbye redirector.
         * Subclass-specific members follow.
         */
        private DeepLinkRouterActivity injectDeepLinkRouterActivity(DeepLinkRouterActivity instance) {
            BaseMembersInjector.injectAdBannerProvider(instance, adServiceProvider.get());
            BaseMembersInjector.injectAppRatingTrigger(instance, navigationHelperProvider.get());
            BaseMembersInjector.injectScreenSizeConfig(instance, activityAnalyticsProvider.get());
            BaseMembersInjector.injectDisableAppUC(instance, crashReporterProvider.get());
            DeepLinkRouterActivityMembersInjector.injectDeepLinkRouter(instance, deepLinkHandlerProvider.get());
            return instance;
        }

        /**
         * Only the base activity members; the host activity needs nothing more.
         */
        private FragmentHostActivity injectFragmentHostActivity(FragmentHostActivity instance) {
            BaseMembersInjector.injectAdBannerProvider(instance, adServiceProvider.get());
            BaseMembersInjector.injectAppRatingTrigger(instance, navigationHelperProvider.get());
            BaseMembersInjector.injectScreenSizeConfig(instance, activityAnalyticsProvider.get());
            BaseMembersInjector.injectDisableAppUC(instance, crashReporterProvider.get());
            return instance;
        }

        /**
         * Quartet state comes from the app-wide UserSettings, while the multiplayer helper is the
         * one cached for this activity.
         */
        private QuartetActivity injectQuartetActivity(QuartetActivity instance) {
            BaseMembersInjector.injectAdBannerProvider(instance, adServiceProvider.get());
            BaseMembersInjector.injectAppRatingTrigger(instance, navigationHelperProvider.get());
            BaseMembersInjector.injectScreenSizeConfig(instance, activityAnalyticsProvider.get());
            BaseMembersInjector.injectDisableAppUC(instance, crashReporterProvider.get());
            QuartetActivityMembersInjector.injectQuartetState(instance, playerRepositoryProvider.get());
            QuartetActivityMembersInjector.injectMultiplayer(instance, multiplayerManagerProvider.get());
            return instance;
        }

        /**
         * Receives the activity's cached QuartetFragment and the app-wide stats manager. The ad
         * manager is a new CardbackProvider for each injection.
         */
        private QuartetSingleplayerActivity injectQuartetSingleplayerActivity(
                QuartetSingleplayerActivity instance) {
            BaseMembersInjector.injectAdBannerProvider(instance, adServiceProvider.get());
            BaseMembersInjector.injectAppRatingTrigger(instance, navigationHelperProvider.get());
            BaseMembersInjector.injectScreenSizeConfig(instance, activityAnalyticsProvider.get());
            BaseMembersInjector.injectDisableAppUC(instance, crashReporterProvider.get());
            QuartetSingleplayerActivityMembersInjector.injectQuartet(
                    instance, quartetFragmentProvider.get());
            QuartetSingleplayerActivityMembersInjector.injectPlayerStats(
                    instance, playerStatsServiceProvider.get());
            QuartetSingleplayerActivityMembersInjector.injectAds(instance, createAdsManager());
            return instance;
        }

        /**
         * The gameplay activity shares its QuartetFragment with the single player activity only if
         * both are injected through the same subcomponent.
         */
        private QuartettGameplayActivity injectQuartettGameplayActivity(
                QuartettGameplayActivity instance) {
            BaseMembersInjector.injectAdBannerProvider(instance, adServiceProvider.get());
            BaseMembersInjector.injectAppRatingTrigger(instance, navigationHelperProvider.get());
            BaseMembersInjector.injectScreenSizeConfig(instance, activityAnalyticsProvider.get());
            BaseMembersInjector.injectDisableAppUC(instance, crashReporterProvider.get());
            QuartettGameplayActivityMembersInjector.injectQuartet(instance, quartetFragmentProvider.get());
            return instance;
        }

        /**
         * The start screen gets the widest set: segmentation, toolbar helper, push, tutorial, the
         * ThirdPartyFactory value as its event bus, the news navigator and the auth manager.
         */
        private StartActivity injectStartActivity(StartActivity instance) {
            BaseMembersInjector.injectAdBannerProvider(instance, adServiceProvider.get());
            BaseMembersInjector.injectAppRatingTrigger(instance, navigationHelperProvider.get());
            BaseMembersInjector.injectScreenSizeConfig(instance, activityAnalyticsProvider.get());
            BaseMembersInjector.injectDisableAppUC(instance, crashReporterProvider.get());
            StartActivityMembersInjector.injectUserSegmentManager(instance, teamRepositoryProvider.get());
            StartActivityMembersInjector.injectCommon(instance, commonActivityHelperProvider.get());
            StartActivityMembersInjector.injectPushRegistration(instance, pushManagerProvider.get());
            StartActivityMembersInjector.injectPresenter(instance, activityHelperProvider.get());
            // Fetched straight from the stored appModule through ThirdPartyFactory, not through
            // the outer networkModule provider.
            StartActivityMembersInjector.injectEventBus(instance, ThirdPartyFactory.provideThirdParty(appModule));
            StartActivityMembersInjector.injectNewsCenter(instance, newsNavigatorProvider.get());
            StartActivityMembersInjector.injectAuth(instance, authServiceProvider.get());
            return instance;
        }

        /**
         * The segmentation controller is the app-wide one, so the dialog and StartActivity work on
         * the same object.
         */
        private UserSegmentDialogFragment injectBaseFragment(UserSegmentDialogFragment instance) {
            AppFragmentMembersInjector.injectSegmentationDialogController(instance, teamRepositoryProvider.get());
            AppFragmentMembersInjector.injectApplication(
                    instance, ThirdPartyFactory.provideThirdParty(appModule));
            return instance;
        }

        /**
         * Receives this activity's cached PlayStoreIntents.
         */
        private AppUpdateDialogFragment injectAppUpdateDialogFragment(AppUpdateDialogFragment instance) {
            RepositoryMembersInjector.injectRepository(instance, activityRouterProvider.get());
            return instance;
        }

        /**
         * The ad API goes in lazily and is resolved on the fragment's first get. The banner
         * provider and session info are shared cached values.
         */
        private AdBannerFragment injectAdBannerFragment(AdBannerFragment instance) {
            AdBannerFragmentMembersInjector.injectAdBannerProvider(instance, adServiceProvider.get());
            AdBannerFragmentMembersInjector.injectBineosApi(
                    instance, DoubleCheck.lazy(adManager));
            AdBannerFragmentMembersInjector.injectSessionInfoProvider(instance, authStateProvider.get());
            return instance;
        }

        /**
         * The same three members as the banner fragment, delivered through a different members
         * injector.
         */
        private FullscreenAdFragment injectAdView(FullscreenAdFragment instance) {
            AdContainerMembersInjector.injectAdBannerProvider(instance, adServiceProvider.get());
            AdContainerMembersInjector.injectBineosApi(
                    instance, DoubleCheck.lazy(adManager));
            AdContainerMembersInjector.injectSessionInfoProvider(instance, authStateProvider.get());
            return instance;
        }

        /**
         * Login needs only the base activity members.
         */
        private LoginActivity injectLoginActivity(LoginActivity instance) {
            BaseMembersInjector.injectAdBannerProvider(instance, adServiceProvider.get());
            BaseMembersInjector.injectAppRatingTrigger(instance, navigationHelperProvider.get());
            BaseMembersInjector.injectScreenSizeConfig(instance, activityAnalyticsProvider.get());
            BaseMembersInjector.injectDisableAppUC(instance, crashReporterProvider.get());
            return instance;
        }

        /**
         * Account settings, the password screens and first-time login all receive the same cached
         * AuthManager.
         */
        private AccountSettingsFragment injectAuthFragment(AccountSettingsFragment instance) {
            LoginActivityMembersInjector.injectAuthManager(instance, authServiceProvider.get());
            return instance;
        }

        private ChangePasswordFragment injectAuthDialog(ChangePasswordFragment instance) {
            RegisterActivityMembersInjector.injectAuthManager(instance, authServiceProvider.get());
            return instance;
        }

        /**
         * Login and registration also get a PurchaseManager, built new for each injection.
         */
        private LoginFragment injectAuthScreen(LoginFragment instance) {
            AuthBillingMembersInjector.injectAuthManager(instance, authServiceProvider.get());
            AuthBillingMembersInjector.injectBillingManager(instance, createBillingManager());
            return instance;
        }

        private RegisterFragment injectAuthHelper(RegisterFragment instance) {
            PurchaseAuthMembersInjector.injectAuthManager(instance, authServiceProvider.get());
            PurchaseAuthMembersInjector.injectBillingManager(instance, createBillingManager());
            return instance;
        }

        /**
         * Password reset needs only the AuthManager.
         */
        private ResetPasswordFragment injectAuthViewModel(ResetPasswordFragment instance) {
            AuthSessionMembersInjector.injectAuthManager(instance, authServiceProvider.get());
            return instance;
        }

        /**
         * Specials needs only the base activity members.
         */
        private SpecialsActivity injectSpecialsActivity(SpecialsActivity instance) {
            BaseMembersInjector.injectAdBannerProvider(instance, adServiceProvider.get());
            BaseMembersInjector.injectAppRatingTrigger(instance, navigationHelperProvider.get());
            BaseMembersInjector.injectScreenSizeConfig(instance, activityAnalyticsProvider.get());
            BaseMembersInjector.injectDisableAppUC(instance, crashReporterProvider.get());
            return instance;
        }

        /**
         * Uses createMatchCenterPresenter twice, so the live presenter and the match center
         * presenter are two separate MatchcenterRepository objects. The router is new, and the
         * share manager, navigator and ScreenInfo are the activity's cached ones.
         */
        private NewsStreamFragment injectNewsStreamFragment(NewsStreamFragment instance) {
            NewsStreamMembersInjector.injectLivePresenter(instance, createMatchCenterPresenter());
            NewsStreamMembersInjector.injectNewsCenterRepository(instance, newsCenterRepositoryProvider.get());
            NewsStreamMembersInjector.injectShareManager(instance, shareManagerProvider.get());
            NewsStreamMembersInjector.injectBineosApi(
                    instance, DoubleCheck.lazy(adManager));
            NewsStreamMembersInjector.injectDeepLinkNavRouter(instance, createActivityToolbarHelper());
            NewsStreamMembersInjector.injectMatchCenterPresenter(instance, createMatchCenterPresenter());
            NewsStreamMembersInjector.injectNewsNavigator(instance, newsNavigatorProvider.get());
            NewsStreamMembersInjector.injectScreenInfo(instance, activityAnalyticsProvider.get());
            NewsStreamMembersInjector.injectSessionInfoProvider(instance, authStateProvider.get());
            return instance;
        }

        /**
         * The method name differs from the type, but the only member set is the AuthManager.
         */
        private FirstTimeLoginFragment injectAuth(FirstTimeLoginFragment instance) {
            AuthAwareMembersInjector.injectAuth(instance, authServiceProvider.get());
            return instance;
        }

        /**
         * Every match center view below gets its own MatchcenterRepository from
         * createMatchCenterPresenter. They share state only through the cached relay, statuses and
         * repository that each one wraps.
         */
        private MatchcenterFragment injectMatchcenterFragment(
                MatchcenterFragment instance) {
            MatchcenterMembersInjector.injectMatchCenterPresenter(instance, createMatchCenterPresenter());
            MatchcenterMembersInjector.injectStatusBarToolbarHelper(instance, commonActivityHelperProvider.get());
            MatchcenterMembersInjector.injectPushRegistrationManager(instance, pushManagerProvider.get());
            MatchcenterMembersInjector.injectStartTutorial(instance, activityHelperProvider.get());
            return instance;
        }

        /**
         * The presenter receives a MatchcenterRepository built for it alone.
         */
        private MatchcenterPresenter injectMatchcenterPresenter(
                MatchcenterPresenter instance) {
            MatchcenterPresenterInjector.injectMatchCenterPresenter(
                    instance, createMatchCenterPresenter());
            return instance;
        }

        /**
         * The lineup view also gets the activity's cached ShareManager.
         */
        private LineupView injectMatchcenterDetailModel(LineupView instance) {
            MatchcenterDetailInjector.injectMatchCenterPresenter(
                    instance, createMatchCenterPresenter());
            MatchcenterDetailInjector.injectShareManager(instance, shareManagerProvider.get());
            return instance;
        }

        /**
         * Header, summary, table and list each receive only a newly built MatchcenterRepository.
         */
        private MatchcenterHeaderView injectMatchcenterHeader(
                MatchcenterHeaderView instance) {
            MatchcenterHeaderInjector.injectMatchCenterPresenter(
                    instance, createMatchCenterPresenter());
            return instance;
        }

        private MatchcenterSummaryView injectMatchcenterSummary(
                MatchcenterSummaryView instance) {
            MatchcenterSummaryInjector.injectMatchCenterPresenter(
                    instance, createMatchCenterPresenter());
            return instance;
        }

        private MatchcenterTableView injectMatchcenterTable(
                MatchcenterTableView instance) {
            MatchcenterTableInjector.injectMatchCenterPresenter(
                    instance, createMatchCenterPresenter());
            return instance;
        }

        private MatchcenterListView injectMatchcenterList(
                MatchcenterListView instance) {
            MatchcenterListInjector.injectMatchCenterPresenter(
                    instance, createMatchCenterPresenter());
            return instance;
        }

        /**
         * The detail and footer views also receive the app-wide push manager and this activity's
         * StartTutorial.
         */
        private MatchcenterDetailView injectMatchcenterDetailView(
                MatchcenterDetailView instance) {
            MatchcenterDetailViewInjector.injectMatchCenterPresenter(
                    instance, createMatchCenterPresenter());
            MatchcenterDetailViewInjector.injectPushRegistrationManager(
                    instance, pushManagerProvider.get());
            MatchcenterDetailViewInjector.injectStartTutorial(instance, activityHelperProvider.get());
            return instance;
        }

        private MatchcenterFooterView injectMatchcenterFooter(
                MatchcenterFooterView instance) {
            MatchcenterFooterInjector.injectMatchCenterPresenter(instance, createMatchCenterPresenter());
            MatchcenterFooterInjector.injectPushRegistrationManager(instance, pushManagerProvider.get());
            MatchcenterFooterInjector.injectStartTutorial(instance, activityHelperProvider.get());
            return instance;
        }

        /**
         * The category activity gets the base members, the news center repository, the tracker and
         * this activity's navigator.
         */
        private CategoryNewsListActivity injectCategoryNewsListActivity(
                CategoryNewsListActivity instance) {
            BaseMembersInjector.injectAdBannerProvider(instance, adServiceProvider.get());
            BaseMembersInjector.injectAppRatingTrigger(instance, navigationHelperProvider.get());
            BaseMembersInjector.injectScreenSizeConfig(instance, activityAnalyticsProvider.get());
            BaseMembersInjector.injectDisableAppUC(instance, crashReporterProvider.get());
            CategoryNewsListActivityInjector.injectNewsCenterRepository(instance, newsCenterRepositoryProvider.get());
            CategoryNewsListActivityInjector.injectAnalyticsTracker(
                    instance, matchRepositoryProvider.get());
            CategoryNewsListActivityInjector.injectNewsNavigator(
                    instance, newsNavigatorProvider.get());
            return instance;
        }

        /**
         * The category list needs only the shared news center repository.
         */
        private CategoryListFragment injectCategoryListFragment(CategoryListFragment instance) {
            CategoryListInjector.injectNewsCenterRepository(instance, newsCenterRepositoryProvider.get());
            return instance;
        }

        /**
         * The news detail host adds this activity's toolbar helper and the shared news center
         * repository to the base members.
         */
        private NewsDetailsHostActivity injectNewsDetailsHostActivity(
                NewsDetailsHostActivity instance) {
            BaseMembersInjector.injectAdBannerProvider(instance, adServiceProvider.get());
            BaseMembersInjector.injectAppRatingTrigger(instance, navigationHelperProvider.get());
            BaseMembersInjector.injectScreenSizeConfig(instance, activityAnalyticsProvider.get());
            BaseMembersInjector.injectDisableAppUC(instance, crashReporterProvider.get());
            NewsDetailsHostActivityInjector.injectStatusBarToolbarHelper(
                    instance, commonActivityHelperProvider.get());
            NewsDetailsHostActivityInjector.injectNewsCenterRepository(instance, newsCenterRepositoryProvider.get());
            return instance;
        }

        /**
         * The image viewer needs only the base activity members.
         */
        private NewsDetailsImageActivity injectNewsDetailsImageActivity(
                NewsDetailsImageActivity instance) {
            BaseMembersInjector.injectAdBannerProvider(instance, adServiceProvider.get());
            BaseMembersInjector.injectAppRatingTrigger(instance, navigationHelperProvider.get());
            BaseMembersInjector.injectScreenSizeConfig(instance, activityAnalyticsProvider.get());
            BaseMembersInjector.injectDisableAppUC(instance, crashReporterProvider.get());
            return instance;
        }

        /**
         * The Disqus login and web view dialogs receive only the AnalyticsTracker.
         */
        private DisqusLoginFragment injectDisqusLoginFragment(DisqusLoginFragment instance) {
            NewsDetailsInjector.injectAnalyticsTracker(instance, matchRepositoryProvider.get());
            return instance;
        }

        /**
         * The news details fragment gets a new router and a new PurchaseManager. The repository,
         * share manager, ScreenInfo, auth, Adjust helper and session info are cached values.
         */
        private NewsDetailsFragment injectNewsDetailsFragment(NewsDetailsFragment instance) {
            NewsDetailsPresenterInjector.injectNewsCenterRepository(instance, newsCenterRepositoryProvider.get());
            NewsDetailsPresenterInjector.injectShareManager(instance, shareManagerProvider.get());
            NewsDetailsPresenterInjector.injectDeepLinkNavRouter(
                    instance, createActivityToolbarHelper());
            NewsDetailsPresenterInjector.injectScreenInfo(
                    instance, activityAnalyticsProvider.get());
            NewsDetailsPresenterInjector.injectAuthService(instance, authServiceProvider.get());
            NewsDetailsPresenterInjector.injectPurchaseManager(instance, createBillingManager());
            NewsDetailsPresenterInjector.injectAdjustSdkHelper(instance, adjustSdkHelperProvider.get());
            NewsDetailsPresenterInjector.injectSessionInfoProvider(instance, authStateProvider.get());
            return instance;
        }

        private WebViewDialogFragment injectWebViewDialogFragment(WebViewDialogFragment instance) {
            NewsDetailsHeaderInjector.injectAnalyticsTracker(instance, matchRepositoryProvider.get());
            return instance;
        }

        /**
         * Settings needs only the base activity members.
         */
        private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
            BaseMembersInjector.injectAdBannerProvider(instance, adServiceProvider.get());
            BaseMembersInjector.injectAppRatingTrigger(instance, navigationHelperProvider.get());
            BaseMembersInjector.injectScreenSizeConfig(instance, activityAnalyticsProvider.get());
            BaseMembersInjector.injectDisableAppUC(instance, crashReporterProvider.get());
            return instance;
        }

        /**
         * The debug settings receive the app-wide SharedPreferencesConfig.
         */
        private DebugSettingsFragment injectGameRoomFragment(DebugSettingsFragment instance) {
            DebugSettingsFragmentMembersInjector.injectDeviceInfo(instance, deviceInfoProvider.get());
            return instance;
        }

        /**
         * The filter screen combines the news settings manager, the push manager and a newly built
         * PurchaseManager.
         */
        private FilterFragmentFactory injectRankingFragment(FilterFragmentFactory instance) {
            FilterFragmentFactoryMembersInjector.injectNewsSettingsRepository(instance, settingsStoreProvider.get());
            FilterFragmentFactoryMembersInjector.injectPushRegistrationManager(instance, pushManagerProvider.get());
            FilterFragmentFactoryMembersInjector.injectPurchaseManager(instance, createBillingManager());
            return instance;
        }

        /**
         * Account settings take the AuthManager, the user data store and the ThirdPartyFactory
         * value read from the stored appModule.
         */
        private SettingsTopFragment injectSettingsAccountFragment(SettingsTopFragment instance) {
            SettingsTopFragmentMembersInjector.injectAuthService(instance, authServiceProvider.get());
            SettingsTopFragmentMembersInjector.injectBasicUserDataStore(instance, userPrefsStoreProvider.get());
            SettingsTopFragmentMembersInjector.injectApplication(
                    instance, ThirdPartyFactory.provideThirdParty(appModule));
            return instance;
        }

        /**
         * The rating dialog shares the PreferenceCache with the rating reminder, so both see the
         * same stored rating state.
         */
        private AppRatingDialog injectAuthFragmentRating(AppRatingDialog instance) {
            AppRatingDialogMembersInjector.injectPreferenceCache(instance, newsFeedStoreProvider.get());
            AppRatingDialogMembersInjector.injectPlayStoreIntents(instance, activityRouterProvider.get());
            return instance;
        }

        /**
         * The team center and player profile both use the cached TeamcenterService.
         */
        private TeamCenterFragment injectTeamCenterFragment(TeamCenterFragment instance) {
            TeamCenterFragmentMembersInjector.injectTeamcenterService(instance, teamCenterServiceProvider.get());
            return instance;
        }

        /**
         * The profile activity needs only the base activity members.
         */
        private PlayerProfileActivity injectPlayerProfileActivity(PlayerProfileActivity instance) {
            BaseMembersInjector.injectAdBannerProvider(instance, adServiceProvider.get());
            BaseMembersInjector.injectAppRatingTrigger(instance, navigationHelperProvider.get());
            BaseMembersInjector.injectScreenSizeConfig(instance, activityAnalyticsProvider.get());
            BaseMembersInjector.injectDisableAppUC(instance, crashReporterProvider.get());
            return instance;
        }

        /**
         * The profile fragment pulls from four places: teamcenter, Twitter statuses, the news
         * repository and this activity's navigator.
         */
        private PlayerProfileFragment injectPlayerProfileFragment(PlayerProfileFragment instance) {
            PlayerProfileFragmentMembersInjector.injectTeamcenterService(
                    instance, teamCenterServiceProvider.get());
            PlayerProfileFragmentMembersInjector.injectStatusesRepository(instance, matchCenterStoreProvider.get());
            PlayerProfileFragmentMembersInjector.injectNewsCenterRepository(instance, newsCenterRepositoryProvider.get());
            PlayerProfileFragmentMembersInjector.injectNewsNavigator(instance, newsNavigatorProvider.get());
            return instance;
        }

        /**
         * The ThirdPartyFactory value again comes directly from appModule.
         */
        private NewsFragment injectNewsFragment(NewsFragment instance) {
            NewsFragmentMembersInjector.injectNewsCenterRepository(instance, newsCenterRepositoryProvider.get());
            NewsFragmentMembersInjector.injectStartTutorial(instance, activityHelperProvider.get());
            NewsFragmentMembersInjector.injectApplication(instance, ThirdPartyFactory.provideThirdParty(appModule));
            return instance;
        }

        /**
         * Tweets come through the cached TweetLoader, which holds the shared TimedCache.
         */
        private NewsDetailFragment injectNewsDetailFragment(NewsDetailFragment instance) {
            NewsDetailMembersInjector.injectTweetLoader(instance, newsStreamRepositoryProvider.get());
            return instance;
        }

        /**
         * The card overview reads the same PlayerStatsManager as the sync job service.
         */
        private GameCardOverviewFragment injectGameCardOverviewFragment(
                GameCardOverviewFragment instance) {
            PlayerStatsMembersInjector.injectPlayerStatsModule(
                    instance, playerStatsServiceProvider.get());
            return instance;
        }

        /**
         * The scanner is app-wide but the Bluetooth helper is per activity, so room selection in
         * two activities shares scanning but not the helper.
         */
        private RoomSelectFragment injectRoomSelectFragment(RoomSelectFragment instance) {
            BleRoomMembersInjector.injectBleScanner(instance, bleScannerProvider.get());
            BleRoomMembersInjector.injectQuartetMultiplayerModule(instance, multiplayerManagerProvider.get());
            return instance;
        }

        /**
         * The tutorial's game mode module is the app-wide UserSettings.
         */
        private GameTutorialFragment injectGameplayFragment(GameTutorialFragment instance) {
            GameModeMembersInjector.injectGameModeModule(instance, playerRepositoryProvider.get());
            return instance;
        }

        /**
         * The game fragment gets the cached QuartetFragment and session info, a lazily resolved ad
         * API, and a new CardbackProvider.
         */
        private QuartetGameFragment injectQuartetGameFragment(QuartetGameFragment instance) {
            AdsAuthMembersInjector.injectQuartetModule(instance, quartetFragmentProvider.get());
            AdsAuthMembersInjector.injectBineosApi(
                    instance, DoubleCheck.lazy(adManager));
            AdsAuthMembersInjector.injectAdsModule(instance, createAdsManager());
            AdsAuthMembersInjector.injectAuthModule(instance, authStateProvider.get());
            return instance;
        }

        private QuartetLoadingFragment injectQuartetLoadingFragment(
                QuartetLoadingFragment instance) {
            QuartetMembersInjector.injectQuartetModule(instance, quartetFragmentProvider.get());
            return instance;
        }

        /**
         * Room setup combines this activity's QuartetFragment and Bluetooth helper with the shared
         * stats manager and a new CardbackProvider.
         */
        private RoomSetupFragment injectRoomSetupFragment(RoomSetupFragment instance) {
            AdsQuartetMembersInjector.injectQuartetModule(instance, quartetFragmentProvider.get());
            AdsQuartetMembersInjector.injectPlayerStatsModule(
                    instance, playerStatsServiceProvider.get());
            AdsQuartetMembersInjector.injectQuartetMultiplayerModule(instance, multiplayerManagerProvider.get());
            AdsQuartetMembersInjector.injectAdsModule(
                    instance, createAdsManager());
            return instance;
        }

        /**
         * The season center fragment receives only the news center repository, not a SeasonCenter.
         */
        private SeasonCenterFragment injectSeasonCenterFragment(SeasonCenterFragment instance) {
            NewsCenterMembersInjector.injectNewsCenterRepository(instance, newsCenterRepositoryProvider.get());
            return instance;
        }

        /**
         * Match day select, season plan, stats and table each get their own SeasonCenter from
         * createSeasonCenterPresenter.
         */
        private MatchDaySelectFragment injectMatchDaySelectFragment(MatchDaySelectFragment instance) {
            ScreenMembersInjector.injectSeasonCenter(instance, createSeasonCenterPresenter());
            ScreenMembersInjector.injectAnalyticsTracker(instance, matchRepositoryProvider.get());
            return instance;
        }

        private SeasonPlanFragment injectSeasonPlanFragment(SeasonPlanFragment instance) {
            SeasonMembersInjector.injectSeasonCenter(instance, createSeasonCenterPresenter());
            return instance;
        }

        private StatsFragment injectStatsFragment(StatsFragment instance) {
            TeamMembersInjector.injectSeasonCenter(instance, createSeasonCenterPresenter());
            return instance;
        }

        private TableFragment injectTableFragment(TableFragment instance) {
            MatchMembersInjector.injectSeasonCenter(instance, createSeasonCenterPresenter());
            return instance;
        }

        /**
         * A new SeasonCenter per call, each with a new Lazy over the unscoped season API factory.
         * The API is therefore resolved separately, on first use, inside each SeasonCenter.
         */
        private SeasonCenter createSeasonCenterPresenter() {
            return new SeasonCenter(DoubleCheck.lazy(seasonModule));
        }

        /**
         * Each public inject below delegates to the matching private method. The types with empty
         * bodies receive nothing from this subcomponent.
         */
        @Override
        public void inject(QuartetFragment instance) {
            injectQuartetFragment(instance);
        }

        @Override
        public void inject(DeepLinkRouterActivity instance) {
            injectDeepLinkRouterActivity(instance);
        }

        @Override
        public void inject(FragmentHostActivity instance) {
            injectFragmentHostActivity(instance);
        }

        @Override
        public void inject(QuartetActivity instance) {
            injectQuartetActivity(instance);
        }

        @Override
        public void inject(QuartetSingleplayerActivity instance) {
            injectQuartetSingleplayerActivity(instance);
        }

        @Override
        public void inject(QuartettGameplayActivity instance) {
            injectQuartettGameplayActivity(instance);
        }

        @Override
        public void inject(StartActivity instance) {
            injectStartActivity(instance);
        }

        @Override
        public void inject(UserSegmentDialogFragment instance) {
            injectBaseFragment(instance);
        }

        @Override
        public void inject(AppUpdateDialogFragment instance) {
            injectAppUpdateDialogFragment(instance);
        }

        @Override
        public void inject(AdBannerFragment instance) {
            injectAdBannerFragment(instance);
        }

        @Override
        public void inject(FullscreenAdFragment instance) {
            injectAdView(instance);
        }

        @Override
        public void inject(LoginActivity instance) {
            injectLoginActivity(instance);
        }

        @Override
        public void inject(AccountSettingsFragment instance) {
            injectAuthFragment(instance);
        }

        @Override
        public void inject(ChangePasswordFragment instance) {
            injectAuthDialog(instance);
        }

        @Override
        public void inject(LoginFragment instance) {
            injectAuthScreen(instance);
        }

        @Override
        public void inject(RegisterFragment instance) {
            injectAuthHelper(instance);
        }

        @Override
        public void inject(ResetPasswordFragment instance) {
            injectAuthViewModel(instance);
        }

        @Override
        public void inject(SpecialsActivity instance) {
            injectSpecialsActivity(instance);
        }

        @Override
        public void inject(NewsStreamFragment instance) {
            injectNewsStreamFragment(instance);
        }

        @Override
        public void inject(FirstTimeLoginFragment instance) {
            injectAuth(instance);
        }

        @Override
        public void inject(MatchcenterFragment instance) {
            injectMatchcenterFragment(instance);
        }

        @Override
        public void inject(MatchcenterPresenter instance) {
            injectMatchcenterPresenter(instance);
        }

        @Override
        public void inject(LineupView instance) {
            injectMatchcenterDetailModel(instance);
        }

        @Override
        public void inject(MatchcenterHeaderView instance) {
            injectMatchcenterHeader(instance);
        }

        @Override
        public void inject(MatchcenterSummaryView instance) {
            injectMatchcenterSummary(instance);
        }

        @Override
        public void inject(MatchcenterTableView instance) {
            injectMatchcenterTable(instance);
        }

        /**
         * No members are set; the instance is returned untouched.
         */
        @Override
        public void inject(MatchcenterInfoView instance) {
        }

        @Override
        public void inject(MatchcenterListView instance) {
            injectMatchcenterList(instance);
        }

        @Override
        public void inject(MatchcenterDetailView instance) {
            injectMatchcenterDetailView(instance);
        }

        @Override
        public void inject(MatchcenterFooterView instance) {
            injectMatchcenterFooter(instance);
        }

        @Override
        public void inject(CategoryNewsListActivity instance) {
            injectCategoryNewsListActivity(instance);
        }

        @Override
        public void inject(CategoryListFragment instance) {
            injectCategoryListFragment(instance);
        }

        @Override
        public void inject(NewsDetailsHostActivity instance) {
            injectNewsDetailsHostActivity(instance);
        }

        @Override
        public void inject(NewsDetailsImageActivity instance) {
            injectNewsDetailsImageActivity(instance);
        }

        @Override
        public void inject(NewsDetailsQuoteDialogFragment instance) {
            // left intentionally blank
        }

        @Override
        public void inject(DisqusLoginFragment instance) {
            injectDisqusLoginFragment(instance);
        }

        @Override
        public void inject(NewsDetailsFragment instance) {
            injectNewsDetailsFragment(instance);
        }

        @Override
        public void inject(WebViewDialogFragment instance) {
            injectWebViewDialogFragment(instance);
        }

        @Override
        public void inject(SettingsActivity instance) {
            injectSettingsActivity(instance);
        }

        @Override
        public void inject(DebugSettingsFragment instance) {
            injectGameRoomFragment(instance);
        }

        @Override
        public void inject(FilterFragmentFactory instance) {
            injectRankingFragment(instance);
        }

        @Override
        public void inject(SettingsTopFragment instance) {
            injectSettingsAccountFragment(instance);
        }

        @Override
        public void inject(AppRatingDialog instance) {
            injectAuthFragmentRating(instance);
        }

        @Override
        public void inject(MemberDetailFragment instance) {
            // left blank
        }

        @Override
        public void inject(TeamCenterFragment instance) {
            injectTeamCenterFragment(instance);
        }

        @Override
        public void inject(PlayerProfileActivity instance) {
            injectPlayerProfileActivity(instance);
        }

        @Override
        public void inject(PlayerProfileFragment instance) {
            injectPlayerProfileFragment(instance);
        }

        /**
         * No members are set for this fragment or the legal page.
         */
        @Override
        public void inject(InfoFragment instance) {
        }

        @Override
        public void inject(LegalPage instance) {
        }

        @Override
        public void inject(NewsFragment instance) {
            injectNewsFragment(instance);
        }

        @Override
        public void inject(NewsDetailFragment instance) {
            injectNewsDetailFragment(instance);
        }

        @Override
        public void inject(GameCardOverviewFragment instance) {
            injectGameCardOverviewFragment(instance);
        }

        @Override
        public void inject(RoomSelectFragment instance) {
            injectRoomSelectFragment(instance);
        }

        /**
         * Game mode select, quartet tabs and room creation have no members injected here.
         */
        @Override
        public void inject(GameModeSelectFragment instance) {
        }

        @Override
        public void inject(GameTutorialFragment instance) {
            injectGameplayFragment(instance);
        }

        @Override
        public void inject(QuartetGameFragment instance) {
            injectQuartetGameFragment(instance);
        }

        @Override
        public void inject(QuartetLoadingFragment instance) {
            injectQuartetLoadingFragment(instance);
        }

        @Override
        public void inject(QuartetTabsFragment instance) {
        }

        @Override
        public void inject(RoomCreateFragment instance) {
        }

        @Override
        public void inject(RoomSetupFragment instance) {
            injectRoomSetupFragment(instance);
        }

        @Override
        public void inject(SeasonCenterFragment instance) {
            injectSeasonCenterFragment(instance);
        }

        @Override
        public void inject(MatchDaySelectFragment instance) {
            injectMatchDaySelectFragment(instance);
        }

        @Override
        public void inject(SeasonPlanFragment instance) {
            injectSeasonPlanFragment(instance);
        }

        @Override
        public void inject(StatsFragment instance) {
            injectStatsFragment(instance);
        }

        @Override
        public void inject(TableFragment instance) {
            injectTableFragment(instance);
        }
    }

    /**
     * Holds the five modules until build(). Only AppModule has a setter, so the other four are
     * always the default instances that build() creates.
     */
    public static final class Builder {
        private AppModule appModule;

        private NetworkModule persistenceModule;

        private AuthModule httpModule;

        private TwitterModule mediaModule;

        private DatabaseModule sessionSetupModule;

        private Builder() {
        }

        /**
         * Checks the required module and fills in defaults, then passes itself to the component,
         * whose constructor reads every module once.
         */
        public AppComponent build() {
            // No default exists for AppModule, because the context, SharedPreferences, the
            // ThirdPartyFactory value and the tweet cache all come from it. build() fails with
            // IllegalStateException rather than creating a graph that would break later.
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            // The four optional modules are created only when still null. With no setters for
            // them, each build() call leaves them set for any later build() on the same Builder.
            if (persistenceModule == null) {
                this.persistenceModule = new NetworkModule();
            }
            if (httpModule == null) {
                this.httpModule = new AuthModule();
            }
            if (mediaModule == null) {
                this.mediaModule = new TwitterModule();
            }
            if (sessionSetupModule == null) {
                this.sessionSetupModule = new DatabaseModule();
            }
            // Each build() creates a separate component with its own cached instances.
            return new AppComponent2(this);
        }

        /**
         * A null module throws NullPointerException here, at the call site, rather than inside
         * build(). The builder is returned so calls can be chained.
         */
        public Builder setAppModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
