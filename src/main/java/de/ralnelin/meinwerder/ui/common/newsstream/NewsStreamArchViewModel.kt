/*
 * Holds a news stream's list state in a ViewModel and patches it when a changed News item is
 * posted on the app-wide RxBus. Each item is merged into state according to newsStreamType and the
 * loaded settings, and the change goes out on newsUpdates as an add, delete or update with the
 * list index to touch. A StorageHolder event swaps in an empty ViewState before being forwarded on
 * settingsUpdates. newsStreamType must be assigned before the first News event arrives, and both
 * bus subscriptions are disposed in onCleared.
 */
package de.ralnelin.meinwerder.ui.common.newsstream

import android.arch.lifecycle.ViewModel
import app.util.RxBus
import com.jakewharton.rxrelay2.PublishRelay
import de.ralnelin.meinwerder.di.StorageHolder
import de.ralnelin.meinwerder.modules.ads.BineosApi
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi
import de.ralnelin.meinwerder.modules.newscenter.EditorialNewsPage
import de.ralnelin.meinwerder.modules.newscenter.MatchPhase
import de.ralnelin.meinwerder.modules.newscenter.News
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class NewsStreamArchViewModel : ViewModel() {
    enum class UpdateType {
        ADD, DELETE, UPDATE
    }

    /**
     * index is the list position after the change: where an item was added, the slot it was
     * removed from, or the slot that was replaced.
     */
    class NewsUpdate(val item: News, val type: UpdateType, val index: Int)
    class ViewState(
            val newsList: MutableList<News> = ArrayList(),
            var title: String? = null,
            var settings: EditorialNewsPage? = null,
            var match: MatchcenterApi.MatchResultResponse? = null,
            val ads: MutableList<BineosApi.AdResponse<BineosApi.InstreamAd>> = ArrayList(),
            var nextPage: String? = null
    ) {
    }

    val newsUpdates: Observable<NewsUpdate>
    val settingsUpdates: Observable<StorageHolder>

    /**Type of the news stream this model serves.*/
    lateinit var newsStreamType: NewsStreamFragment.Type

    /**
     * Replaced wholesale by resetState, so code still holding an earlier ViewState keeps reading
     * the old lists.
     */
    var state = ViewState()
        private set

    private val newsSubscription: Disposable
    private val settingsSubscription: Disposable

    init {
        // PublishRelay never terminates and does not replay, so late subscribers miss earlier
        // updates; exposing the relays only as Observable keeps accept inside this class.
        val newsUpdatedRelay = PublishRelay.create<NewsUpdate>()
        val settingsUpdateRelay = PublishRelay.create<StorageHolder>()
        newsUpdates = newsUpdatedRelay
        settingsUpdates = settingsUpdateRelay

        newsSubscription = RxBus.Instance.observe()
                .ofType(News::class.java)
                .subscribeOn(Schedulers.io())
                .subscribe { updated ->
                    val settings = state.settings
                    // Bookmark streams add and remove items as their bookmark flag changes; an
                    // unbookmarked item that is not listed is ignored.
                    if (newsStreamType == NewsStreamFragment.Type.BOOKMARKS) {
                        val updatedIdx = state.newsList.indexOfFirst { it.apiData.id == updated.apiData.id }
                        if (updated.userData.bookmarked && updatedIdx != -1) {
                            state.newsList[updatedIdx] = updated
                            newsUpdatedRelay.accept(NewsUpdate(updated, UpdateType.UPDATE, updatedIdx))
                        } else if (updated.userData.bookmarked && updatedIdx == -1) {
                            // Finds the first entry dated before the updated item; entries without
                            // a date never match.
                            val lastPublished = state.newsList.indexOfFirst { news -> news.apiData.date?.isBefore(updated.apiData.date) ?: false }
                            // Insert position: no older entry appends at the end, otherwise the
                            // update takes the match's slot, ahead of it. For example, a match at
                            // index 3 inserts at index 3.
                            val index = if (lastPublished == -1) state.newsList.size else lastPublished
                            state.newsList.add(index, updated)
                            newsUpdatedRelay.accept(NewsUpdate(updated, UpdateType.ADD, index))
                        } else if (!updated.userData.bookmarked && updatedIdx != -1) {
                            state.newsList.removeAt(updatedIdx)
                            newsUpdatedRelay.accept(NewsUpdate(updated, UpdateType.DELETE, updatedIdx))
                        }
                    } else if (settings != null) {
                        // Items found in settings.news are replaced in place and nothing is
                        // emitted; the return skips the specials search.
                        val newsIdx = settings.news.indexOfFirst { article -> article.apiData.id == updated.apiData.id }
                        if (newsIdx != -1) {
                            settings.news[newsIdx] = updated
                            return@subscribe
                        }
                        val specialsIdx = settings.specials.indexOfFirst { article -> article.apiData.id == updated.apiData.id }
                        if (specialsIdx != -1) {
                            settings.specials[specialsIdx] = updated
                            // In PREMATCH the displayed index is one past the specials index, so
                            // specials index 2 is reported as 3; in POSTMATCH the two are equal.
                            val idx = when (settings.type) {
                                MatchPhase.PREMATCH -> specialsIdx + 1
                                MatchPhase.POSTMATCH -> specialsIdx
                            }
                            newsUpdatedRelay.accept(NewsUpdate(updated, UpdateType.UPDATE, idx))
                        }
                    } else {
                        // Other streams only replace items already listed; unknown items are
                        // neither added nor removed.
                        val updatedIdx = state.newsList.indexOfFirst { it.apiData.id == updated.apiData.id }
                        if (updatedIdx != -1) {
                            state.newsList[updatedIdx] = updated
                            newsUpdatedRelay.accept(NewsUpdate(updated, UpdateType.UPDATE, updatedIdx))
                        }
                    }
                }

        // State is cleared before forwarding, so subscribers reacting to new settings start from
        // an empty list.
        settingsSubscription = RxBus.Instance.subscribe(StorageHolder::class) {
            resetState()
            settingsUpdateRelay.accept(it)
        }
    }

    override fun onCleared() {
        newsSubscription.dispose()
        settingsSubscription.dispose()
    }

    fun resetState() {
        state = ViewState()
    }
}
