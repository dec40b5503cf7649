/*
 * Fetches match-center data (line-ups, match results, live table, other pitches, player ratings,
 * team statistics and two live tickers) and keeps the locally saved line-up and match result in
 * step with it. Most loaders pass a request factory to observableBehaviour.poll with a timeout in
 * seconds, so each poll builds a fresh request from the Lazy API, whose instance dagger creates on
 * first get(). Both ticker loaders enrich their events by passing tweet ids to
 * twitterManager.lookupStatuses. refreshMatchResult stores each result, which may clear the saved
 * line-up, before publishing it through matchStatePublisher, whose results the Storytile ticker
 * reads to find its ticker id.
 */
package de.ralnelin.meinwerder.modules.matchcenter

import de.ralnelin.meinwerder.di.PeriodicCaller
import de.ralnelin.meinwerder.config.AppConfig
import de.ralnelin.meinwerder.provider.StatusesRepository
import de.ralnelin.meinwerder.modules.db.DbModels
import de.ralnelin.meinwerder.ui.matchcenter.MatchResultRelay
import de.ralnelin.meinwerder.ui.matchcenter.lineup.LineUpSaveModule
import dagger.Lazy
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import app.common.util.single

class MatchcenterRepository(
        private val twitterManager: StatusesRepository,
        private val api: Lazy<MatchcenterApi>,
        private val coveritLiveTickerApi: Lazy<CoveritLiveTickerApi>,
        private val matchStatePublisher: MatchResultRelay,
        private val storytileApi: Lazy<StorytileApi>,
        private val observableBehaviour: PeriodicCaller,
        private val lineUpPersistence: MatchCenterRepository) {

    /**
     * The timeout defaults to eventTimeout, as in the Storytile ticker, while the other pollers
     * here default to defaultTimeout.
     */
    fun loadLiveTickerEvents(timeout: Long = AppConfig.MatchcenterUrls.eventTimeout): Flowable<out CoveritLiveTickerApi.TickerData> =
            observableBehaviour.poll(timeout, TimeUnit.SECONDS) {
                coveritLiveTickerApi.get()
                        .getTickerEvents(CoveritLiveTickerApi.EventStatus.LIVE.eventStatus)
                        .flatMap { eventListModel ->
                            // first live event that is flagged as a ticker
                            val event = eventListModel.data
                                    .filter { it.is_ticker == "y" }
                                    .firstOrNull()

                            if (event != null) {
                                // Requests the chosen event's items for every EventElementType,
                                // with the names joined by "|", then collects the ids of its tweet
                                // items (for example tweets 11 and 12 give "11,12") and pairs the
                                // event data with the looked-up statuses.
                                coveritLiveTickerApi.get()
                                        .getTickerEventData(
                                                event.code,
                                                CoveritLiveTickerApi.EventElementType.values()
                                                        .map { it.elementName }
                                                        .joinToString("|")
                                        )
                                        .flatMap { eventDataModel ->
                                            twitterManager.lookupStatuses(
                                                    eventDataModel.data.event_items
                                                            .filterIsInstance<CoveritLiveTickerApi.TweetItem>()
                                                            .map { it.tweet_data!!.id }
                                                            .joinToString(","))
                                                    .map { CoveritLiveTickerApi.TickerData(eventDataModel, it) }

                                        }
                            } else {
                                // With no live ticker event the poll still emits a value, with
                                // null event data and no statuses, so subscribers get an empty
                                // ticker instead of an error.
                                Single.just(CoveritLiveTickerApi.TickerData(null, emptyList()))
                            }

                        }
            }

    fun loadLineUp(): Single<LineUpModel> =
            api.single().flatMap { matchcenterApi: MatchcenterApi -> matchcenterApi.getLineUp() }.map {
                LineUpModel(it, lineUpPersistence.getLineUp())
            }

    fun saveData(data: LineUpSaveModule.FormationsAndPlayersModel) : Single<Long> {
        // fromCallable defers the save until subscription and emits the Long that saveLineUp
        // returns, so nothing is written unless the Single is subscribed.
        return Single.fromCallable { lineUpPersistence.saveLineUp(data) }
    }

    fun storeMatchResult(response: MatchcenterApi.MatchResultResponse) {
        // The previous result must be read before saveMatchResult below overwrites it, because the
        // comparison needs the old state.
        val matchResult = lineUpPersistence.getMatchResult()

        // the stored line-up is reset when the match state changes back to PRE
        if (matchResult != null
                && response.game_state == MatchcenterApi.GameState.PRE
                && response.game_state != matchResult.state) {
            // Example: a stored result in any state other than PRE followed by a PRE response
            // deletes the line-up, while a stored PRE followed by PRE, or no stored result at all,
            // keeps it.
            lineUpPersistence.deleteLineUp()
        }
        // The response is saved whether or not the line-up was deleted.
        lineUpPersistence.saveMatchResult(response)
    }

    fun loadLiveTable(timeout: Long = AppConfig.MatchcenterUrls.defaultTimeout): Flowable<out MatchcenterApi.LiveTableResponse> =
            observableBehaviour.poll(timeout, TimeUnit.SECONDS) {
                api.get().getLiveTable()
            }

    fun loadMatchResult(): Single<MatchcenterApi.MatchResultResponse> =
            api.single().flatMap { matchcenterApi: MatchcenterApi -> matchcenterApi.getMatchResult() }

    fun loadStorytileEvents(): Flowable<out StorytileApi.TickerData> =
            observableBehaviour.poll(AppConfig.MatchcenterUrls.eventTimeout, TimeUnit.SECONDS) {
                // Each poll takes one item from matchStatePublisher.results, such as those
                // refreshMatchResult publishes, so the ticker id comes from a published match
                // result.
                matchStatePublisher.results
                        .take(1)
                        .flatMap { res ->
                            if (res.ticker == null) {
                                // Without a ticker, an empty event response (0 and no items) with
                                // no statuses is emitted.
                                Flowable.just(StorytileApi.TickerData(StorytileApi.EventResponse(0, emptyList()), emptyList()))
                            } else {
                                // Only the first ticker response of each poll is used, because
                                // firstOrError below ends the stream after one item and makes it
                                // fail if none arrives.
                                storytileApi.get().getEventTicker(res.ticker!!.id)
                                        .flatMapSingle { eventResponse ->
                                            twitterManager.lookupStatuses(
                                                    eventResponse.items
                                                            .filterIsInstance<StorytileApi.TwitterItem>()
                                                            .map { it.twitter_id }
                                                            .joinToString(","))
                                                    .map { StorytileApi.TickerData(eventResponse, it) }
                                        }
                            }
                        }
                        .firstOrError()
            }

    fun refreshMatchResult(timeout: Long = AppConfig.MatchcenterUrls.defaultTimeout) =
            observableBehaviour.poll(timeout, TimeUnit.SECONDS) {
                api.get().getMatchResult()
            }
                    .doOnNext { response ->
                        storeMatchResult(response)
                        // Storing runs before publishing, so listeners of matchStatePublisher get
                        // a result that is already saved, and a switch back to PRE has already
                        // cleared the line-up.
                        matchStatePublisher.publish(response)
                    }

    fun loadOtherPitches(timeout: Long = AppConfig.MatchcenterUrls.defaultTimeout): Flowable<out MatchcenterApi.OtherPitchesResponse> =
            observableBehaviour.poll(timeout, TimeUnit.SECONDS) {
                api.get().getOtherPitches()
            }

    /**
     * Like loadOtherPitches and loadTeamStatistics, this is a plain poll of one endpoint with no
     * local storage or publishing.
     */
    fun loadPlayerRatings(timeout: Long = AppConfig.MatchcenterUrls.defaultTimeout): Flowable<out MatchcenterApi.PlayerRatingResponse> =
            observableBehaviour.poll(timeout, TimeUnit.SECONDS) {
                api.get().getPlayerRatings()
            }


    fun loadTeamStatistics(timeout: Long = AppConfig.MatchcenterUrls.defaultTimeout): Flowable<out MatchcenterApi.TeamStatisticsResponse> =
            observableBehaviour.poll(timeout, TimeUnit.SECONDS) {
                api.get().getTeamStatistics()
            }

    /**
     * Pairs the server line-up with the locally saved one; dbData is nullable, so callers must
     * handle a missing local line-up.
     */
    data class LineUpModel(val apiData: MatchcenterApi.LineUpResponse, val dbData: DbModels.LineUpData?)
}
