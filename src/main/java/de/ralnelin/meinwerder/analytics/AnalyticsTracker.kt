/*
 * Sends Firebase Analytics events for screen views, article interactions, sharing, favorites,
 * registration and login changes. Each method that logs first asks the active period checker
 * whether the period has expired, and if so it returns without logging anything. All article
 * events are built from one News object. Authors and category ids are sorted case-insensitively
 * and joined with pipes, the date is formatted, the word count is bucketed and the type is
 * lowercased. A screen view also notifies the ad trigger and counts a session on the rating
 * reminder.
 */
package de.ralnelin.meinwerder.analytics

import android.content.ComponentName
import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics

import de.ralnelin.meinwerder.di.core.RatingReminder
import de.ralnelin.meinwerder.di.services.BasicUserDataStore
import de.ralnelin.meinwerder.di.services.UserSettings
import de.ralnelin.meinwerder.di.services.getStoredChoice
import de.ralnelin.meinwerder.di.storage.ActivePeriodChecker
import de.ralnelin.meinwerder.modules.ads.ScreenAdTrigger
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi.Author
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi.CategoryLabel
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi.News
import de.ralnelin.meinwerder.modules.share.ShareApp


import org.threeten.bp.format.DateTimeFormatter
import app.common.util.bundleOf
import app.common.util.md5

/**
 * Every dependency is injected. The tracker keeps no mutable state of its own apart from two
 * lazily created helpers.
 */
class AnalyticsTracker(
  private val context: Context,
  private val adsTrigger: ScreenAdTrigger,
  private val appRatingTrigger: RatingReminder,
  private val authPrefs: BasicUserDataStore,
  private val userSettings: UserSettings,
  private val checkIfAppActivePeriodIsOverUC: ActivePeriodChecker
) {

  /**
   * Each constant carries screenName, which is sent as the SCREEN_NAME parameter of
   * custom_screen_view. The ad trigger receives the enum constant itself, not the string.
   */
  enum class Screen(val screenName: String) {
    NEWS_MYNEWS("news_mynews"),
    NEWS_SOCIAL("news_social"),
    NEWS_CATEGORY_LIST("news_categories"),
    NEWS_BOOKMARKS("news_bookmarks"),
    NEWS_ARTICLE("news_article"),
    NEWS_CATEGORY_NEWS_LIST("news_category_news_list"),

    TEAM_ROSTER("team_roster"),
    TEAM_PLAYER("team_player"),
    TEAM_PLAYER_EDITORIAL("team_player_editorial"),

    MATCH_PRE_EDITORIAL("match_pre_editorial"),
    MATCH_PRE_EDITORIAL_ALL("match_pre_editorial_all"),
    MATCH_LIVE("match_live"),
    MATCH_LIVE_TICKER("match_live_ticker"),
    MATCH_ALL_GAMES("match_all_games"),
    MATCH_LIVE_TABLE("match_live_table"),
    MATCH_POST_EDITORIAL("match_post_editorial"),
    MATCH_POST_EDITORIAL_ALL("match_post_editorial_all"),
    MATCH_ANALYSIS("match_analysis"),
    MATCH_TEAM_STATS("match_team_stats"),
    MATCH_LINEUP("match_lineup"),
    MATCH_PLAYERRATINGS("match_editor_playerratings"),

    SEASON_SCHEDULE("season_schedule"),
    SEASON_SCHEDULE_MATCHDAY_SELECT("season_schedule_matchday_select"),
    SEASON_TABELLE("season_tabelle"),
    SEASON_TABELLE_MATCHDAY_SELECT("season_tabelle_matchday_select"),
    SEASON_STATS("season_stats"),

    SETTINGS_FILTERS("settings_filters"),

    INFO_AGB("info_agb"),
    INFO_DATENSCHUTZ("info_datenschutz"),
    INFO_WIEDERRUF("info_wiederruf"),
    INFO_IMPRESSUM("info_impressum"),

    EDITOR_PROFILE("editor_profile"),

  }

  /**
   * The Firebase instance is fetched on the first logging call, not at construction. If the period
   * has already expired before any call, it is never created.
   */
  private val analytics by lazy { FirebaseAnalytics.getInstance(context) }
  /**
   * Formats as day-month-year with 24-hour time. An article without a date skips formatting
   * through the safe call, so the bundle receives null for article_date.
   */
  private val dateFormat by lazy { DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss") }

  private fun loginStatus() = if (authPrefs.hasStoredUser()) "logged-In" else "logged-out"

  /**
   * Sorting makes the string independent of the feed's author order. For example, authors "bremen"
   * and "Anna" always give "Anna|bremen". An empty author list gives an empty string.
   */
  private fun joinAuthors(news: News) = news.authors.sortedWith(compareBy<Author, String>(String.CASE_INSENSITIVE_ORDER) { it.name })
    .joinToString(separator = "|") { it.name }

  /**
   * The sorted category ids are sent as article_tags, while article_categories is always the fixed
   * value "werder".
   */
  private fun joinCategories(news: News) = news.categories.sortedWith(compareBy<CategoryLabel, String>(String.CASE_INSENSITIVE_ORDER) { it.id })
    .joinToString(separator = "|") { it.id }

  private fun isAppActivePeriodOver(): Boolean {
    return checkIfAppActivePeriodIsOverUC.hasExpired()
  }

  /**
   * Upper bounds are exclusive and checked from smallest to largest. So 99 gives "<100", 250 gives
   * "<1000", exactly 1000 gives ">1000", and any negative count gives "-1".
   */
  private fun wordCountBucket(news: News): String = when {
    news.word_count < 0 -> "-1"
    news.word_count < 100 -> "<100"
    news.word_count < 250 -> "<250"
    news.word_count < 1000 -> "<1000"
    else -> ">1000"
  }

  /**
   * The order is: log the event, then notify the ad trigger, then count a rating session. An
   * expired period skips all three, so ads and rating sessions stop too.
   */
  fun trackScreen(screen: Screen) {
    if (isAppActivePeriodOver()) return

    analytics.logEvent("custom_screen_view", bundleOf(
      FirebaseAnalytics.Param.SCREEN_NAME to screen.screenName,
      FirebaseAnalytics.Param.SCREEN_CLASS to "general",
      "login_status" to loginStatus()
    ))
    adsTrigger.trackScreen(screen)
    appRatingTrigger.countSession()
  }

  /**
   * The same expiry check runs again inside trackScreen. This early return only avoids making that
   * call.
   */
  fun trackScreenWithParam(screen: Screen, param: String) {
    if (isAppActivePeriodOver()) return

    // param is not tracked
    trackScreen(screen)
  }

  /**
   * article_embeds is always an empty string. The type is lowercased with the default locale.
   */
  fun trackArticleView(article: News) {
    if (isAppActivePeriodOver()) return

    analytics.logEvent("article_view", bundleOf(
      "article_headline" to article.headline,
      "article_id" to article.id,
      "article_categories" to "werder",
      "article_tags" to joinCategories(article),
      "article_authors" to joinAuthors(article),
      "article_date" to article.date?.format(dateFormat),
      "article_wordCount" to wordCountBucket(article),
      "article_type" to article.type.name.toLowerCase(),
      "article_embeds" to ""
    ))
  }

  fun trackArticleRead(article: News) {
    if (isAppActivePeriodOver()) return

    analytics.logEvent("article_read", bundleOf(
      "article_id" to article.id,
      "article_headline" to article.headline,
      "article_categories" to "werder",
      "article_authors" to joinAuthors(article),
      "article_date" to article.date?.format(dateFormat),
      "article_wordCount" to wordCountBucket(article),
      "article_type" to article.type.name.toLowerCase(),
      "article_tags" to joinCategories(article),
      "article_embeds" to ""
    ))
  }

  /**
   * Known share apps are mapped to fixed channel labels. Both messenger variants map to "message",
   * and the two mail apps map to "mail". Any other package is reported under its raw package name.
   * The first matching branch wins if two ShareApp entries share a package name.
   */
  fun trackSocialShare(article: News, target: ComponentName) {
    if (isAppActivePeriodOver()) return

    val channel = when(target.packageName) {
      ShareApp.FACEBOOK.packageName -> "postToFacebook"
      ShareApp.FACEBOOK_MESSENGER.packageName, ShareApp.FACEBOOK_MESSENGER_LITE.packageName -> "message"
      ShareApp.GMAIL.packageName, ShareApp.INBOX.packageName -> "mail"
      ShareApp.TWITTER.packageName -> "postToTwitter"
      ShareApp.FLICKR.packageName -> "postToFlickr"
      ShareApp.VIMEO.packageName -> "postToVimeo"
      ShareApp.CLIPBOARD.packageName -> "copyToPasteboard"
      else -> target.packageName
    }

    analytics.logEvent("social_share", bundleOf(
      "social_channel" to channel,
      "article_id" to article.id,
      "article_headline" to article.headline,
      "article_categories" to "werder",
      "article_authors" to joinAuthors(article),
      "article_date" to article.date?.format(dateFormat),
      "article_wordCount" to wordCountBucket(article),
      "article_type" to article.type.name.toLowerCase(),
      "article_tags" to joinCategories(article),
      "article_embeds" to ""
    ))
  }

  fun trackViewComments(article: News) {
    if (isAppActivePeriodOver()) return

    analytics.logEvent("view_comments", bundleOf(
        "article_id" to article.id,
        "article_headline" to article.headline,
        "article_categories" to "werder",
        "article_authors" to joinAuthors(article),
        "article_date" to article.date?.format(dateFormat),
        "article_wordCount" to wordCountBucket(article),
        "article_type" to article.type.name.toLowerCase(),
        "article_tags" to joinCategories(article),
        "article_embeds" to ""
    ))
  }

  fun trackFavorite(article: News, isFavorite: Boolean) {
    if (isAppActivePeriodOver()) return

    // true logs "add" and false logs "remove". All other article parameters match the view and
    // read events.
    val favoriteAction = if (isFavorite) "add" else "remove"
    analytics.logEvent("favorite_event", bundleOf(
      "favorite_action" to favoriteAction,
      "article_id" to article.id,
      "article_headline" to article.headline,
      "article_categories" to "werder",
      "article_authors" to joinAuthors(article),
      "article_date" to article.date?.format(dateFormat),
      "article_wordCount" to wordCountBucket(article),
      "article_type" to article.type.name.toLowerCase(),
      "article_tags" to joinCategories(article),
      "article_embeds" to ""
    ))
  }

  /**
   * register_status is sent as the string "true", not a boolean. The two user properties are set
   * after the event, so they apply to events logged from then on. fan_type falls back to
   * "unspecified" when no choice is stored.
   */
  fun trackRegistration() {
    if (isAppActivePeriodOver()) return

    analytics.logEvent("register_event", bundleOf("register_status" to "true"))
    analytics.setUserProperty("fan_type", userSettings.getStoredChoice()?.code ?: "unspecified")
    analytics.setUserProperty("reg_type", "registered")
  }

  /**
   * The SSO id is hashed with md5 before sending. If the hash helper returns null, "unspecified"
   * is sent instead.
   */
  fun trackLoginStatus(ssoUserId: String, isLoggedIn: Boolean) {
    if (isAppActivePeriodOver()) return

    analytics.logEvent("login_status", bundleOf(
      "user_id" to (ssoUserId.md5() ?: "unspecified"),
      "user_changed_status" to if (isLoggedIn) "logged-in" else "logged-out"
    ))
  }

  /**
   * This and the following four methods accept a value and drop it. They never consult the active
   * period checker.
   */
  fun trackSegment(segmentId: String) {
    // Don't track
  }

  fun trackDifficulty(difficulty: String) {
    // Don't track
  }

  fun onDelay(delay: Long) {
    // Don't track
  }

  fun onIndexChanged(index: Int) {
    // Don't track
  }

  fun onTimestamp(timestamp: Long) {
    // Don't track
  }

}
