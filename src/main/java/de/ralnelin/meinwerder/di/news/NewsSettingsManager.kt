/*
 * Assembles the settings lists returned per SettingsMode: news category filters, opt-out switches
 * from UserSettings flags, and store subscriptions from the purchase manager. Category filters
 * join the news center API's customizable categories by category id with locally stored rows, and
 * write a default row for any category that has none. Results are Rx Singles or Flowables.
 */
package de.ralnelin.meinwerder.di.news

import de.ralnelin.meinwerder.di.settings.NewsSettings
import de.ralnelin.meinwerder.di.settings.OptOutSettings
import de.ralnelin.meinwerder.di.settings.SettingsMode
import de.ralnelin.meinwerder.di.settings.SettingsModeMarker
import de.ralnelin.meinwerder.di.settings.SubscriptionsSettings
import de.ralnelin.meinwerder.di.services.UserSettings
import de.ralnelin.meinwerder.modules.billing.PurchaseManager
import de.ralnelin.meinwerder.modules.billing.SubscriptionApi
import de.ralnelin.meinwerder.modules.db.DbModels
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi
import io.reactivex.Flowable
import io.reactivex.Single
import org.threeten.bp.Instant
import java.util.concurrent.Callable
import app.data.dao.EntityDao
import dagger.Lazy
import app.common.util.single

class NewsSettingsManager(
    private val newsCenterAPi: Lazy<NewsCenterApi>,
    private val newsSettingsRepository: EntityDao<DbModels.NewsSettings>,
    private val userSettings: UserSettings,
    private val billingManager: PurchaseManager
) {

    fun saveSettings(newsSettings: List<DbModels.NewsSettings>): Flowable<Unit> {
        // The insert runs on each subscription, not at this call, and the Flowable then emits one
        // Unit, or an error if the insert throws.
        return Flowable.fromCallable(Callable<Unit> { newsSettingsRepository.insertAll(newsSettings) })
    }

    fun getActiveSubscriptions(): Single<List<SubscriptionsSettings>> {
        return billingManager.getRegisteredProducts()
            .map { list -> SubscriptionMapper.mapToSubscriptions(list) }
    }

    fun loadCategorySettings(): Single<List<NewsSettings>> {
        return newsCenterAPi.single()
            .flatMap { api -> CategoriesExtractor.extractCategories(api) }
            .map { response -> CustomizableCategoriesFilter.filterCustomizableCategories(response) }
            .map { categoryList ->
                val settingsByCategory = newsSettingsRepository.getAll().associateBy { it.categoryId }
                // Example: categories 1, 2 and 3 with stored rows for 1 and 3 give three entries,
                // and category 2 gets a new row with a null id and its customization_max_value. If
                // stored rows share a categoryId, associateBy keeps the last one.
                val settingsList = categoryList.map { category ->
                    val settings = settingsByCategory[category.id]
                        ?: DbModels.NewsSettings(null, category.id, category.customization_max_value)
                    NewsSettings(category, settings)
                }
                // settings created from category defaults are not stored yet
                val unsaved = settingsList.map { it.userNewsSettings }.filter { it._id == null }

                // A database error here fails the returned Single; if every category already has a
                // row, nothing is written.
                if (unsaved.isNotEmpty()) {
                    newsSettingsRepository.insertAll(unsaved)
                }

                settingsList
            }
    }

    private object CustomizableCategoriesFilter {
        fun filterCustomizableCategories(response: NewsCenterApi.CategoriesResponse): List<NewsCenterApi.Category> {
            return response.categories.filter { it.getCustomizable() }
        }
    }

    /**
     * As a getter, each access builds a new chain, and each subscription repeats the fetch and the
     * default-row writes.
     */
    private val filterSettings: Single<List<NewsSettings>>
        get() = loadCategorySettings()
            .map { list -> CustomizableSettingsFilter.filterCustomizable(list) }

    private object CustomizableSettingsFilter {
        fun filterCustomizable(categories: List<NewsSettings>): List<NewsSettings> {
            return categories.filter { it.apiModel.getCustomizable() }
        }
    }

    private object CategoriesExtractor {
        fun extractCategories(api: NewsCenterApi): Single<NewsCenterApi.CategoriesResponse> {
            return api.getCategories()
        }
    }

    private object SubscriptionMapper {
        /**
         * A null period_end_date gives a null validUntil; otherwise Instant.parse needs an
         * ISO-8601 instant and throws on anything else, which fails the Single.
         */
        fun mapToSubscriptions(products: List<SubscriptionApi.PlayStoreProduct>): List<SubscriptionsSettings> {
            return products.map { product ->
                SubscriptionsSettings(
                    product.title,
                    product.period_end_date?.let { Instant.parse(it) }
                )
            }
        }
    }

    /**
     * Rebuilt on each access from the current UserSettings flags: ALL follows analytics and is
     * always available, while GOALS follows notifications and is available only while analytics is
     * on.
     */
    private val optOutSettings: List<OptOutSettings>
        get() = listOf(
            OptOutSettings(
                OptOutSettings.OptOutType.ALL,
                userSettings.isAnalyticsEnabled,
                true
            ),
            OptOutSettings(
                OptOutSettings.OptOutType.GOALS,
                userSettings.isNotificationsEnabled, userSettings.isAnalyticsEnabled
            )
        )

    /**
     * Exposes the actual user settings based on the passed
     * settings mode.
     *
     * [SettingsMode.FULL]
     * [SettingsMode.FILTERS]
     * [SettingsMode.PUSH_NOTIFICATIONS]
     * [SettingsMode.SUBSCRIPTIONS]
     */
    fun getSettingsByType(type: SettingsMode): Single<out List<SettingsModeMarker>> {
        return when (type) {
            // The opt-out entries come after the filters and read the flags when the filter list
            // arrives.
            SettingsMode.FULL -> filterSettings.map { it + optOutSettings }
            SettingsMode.FILTERS -> filterSettings
            // Here the flags are read when this method is called, not when the Single is
            // subscribed.
            SettingsMode.PUSH_NOTIFICATIONS -> Single.just(optOutSettings)
            SettingsMode.SUBSCRIPTIONS -> getActiveSubscriptions()
        }
    }
}
