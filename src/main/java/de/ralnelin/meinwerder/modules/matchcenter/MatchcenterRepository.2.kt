package de.ralnelin.meinwerder.modules.matchcenter

import de.ralnelin.meinwerder.di.PeriodicCaller
import de.ralnelin.meinwerder.config.AppConfig
import de.ralnelin.meinwerder.provider.StatusesRepository
import de.ralnelin.meinwerder.modules.db.DbModels
import de.ralnelin.meinwerder.ui.matchcenter.MatchResultRelay
import de.ralnelin.meinwerder.ui.matchcenter.lineup.LineUpSaveModule
import e.a_2
import app.common.util.c_2
import g.b.g_2
import g.b.x
import java.util.concurrent.TimeUnit

/**
 * Wraps the match-center, ticker and storytile APIs, polls them periodically, and keeps the
 * line-up and match result persisted locally.
 */
class MatchcenterRepository(
        private val twitterManager: StatusesRepository,
        private val api: a_2<MatchcenterApi>,
        private val coveritLiveTickerApi: a_2<CoveritLiveTickerApi>,
        private val matchStatePublisher: MatchResultRelay,
        private val storytileApi: a_2<StorytileApi>,
        private val observableBehaviour: PeriodicCaller,
        private val lineUpPersistence: MatchCenterRepository) {

    /**
     * Polls every `timeout` seconds. Each poll re-reads the live events and re-fetches the ticker
     * data, so the result always reflects the current live event.
     */
    fun loadLiveTickerEvents(timeout: Long = AppConfig.MatchcenterUrls.eventTimeout): g_2<out CoveritLiveTickerApi.TickerData> =
            observableBehaviour.poll(timeout, TimeUnit.SECONDS) {
                coveritLiveTickerApi.get()
                        .getTickerEvents(CoveritLiveTickerApi.EventStatus.LIVE.eventStatus)
                        .a { eventListModel ->
                            // first live event that is flagged as a ticker
                            val event = eventListModel.data
                                    .filter { it.is_ticker == "y" }
                                    .firstOrNull()

                            if (event != null) {
                                // All element types are requested at once as a single
                                // "|"-separated list of their names.
                                coveritLiveTickerApi.get()
                                        .getTickerEventData(
                                                event.code,
                                                CoveritLiveTickerApi.EventElementType.values()
                                                        .map { it.elementName }
                                                        .joinToString("|")
                                        )
                                        .a { eventDataModel ->
                                            twitterManager.lookupStatuses(
                                                    eventDataModel.data.event_items
                                                            .filterIsInstance<CoveritLiveTickerApi.TweetItem>()
                                                            .map { it.tweet_data!!.id }
                                                            .joinToString(","))
                                                    .c { CoveritLiveTickerApi.TickerData(eventDataModel, it) }

                                        }
                            } else {
                                // When no live ticker event exists, an empty TickerData with null
                                // event data is emitted instead of an error, so polling keeps
                                // running.
                                x.b(CoveritLiveTickerApi.TickerData(null, emptyList()))
                            }

                        }
            }

    fun loadLineUp(): x<LineUpModel> =
            c_2.b(api).a { matchcenterApi: MatchcenterApi -> matchcenterApi.lineUp }.c {
                // Combines the line-up from the API with the locally stored one. The stored part
                // may be null.
                LineUpModel(it, lineUpPersistence.lineUp)
            }

    fun saveData(data: LineUpSaveModule.SaveData) : x<Long> {
        return x.c { lineUpPersistence.saveLineUp(data) }
    }

    fun storeMatchResult(response: MatchcenterApi.MatchResultResponse) {
        // The previous result must be read before it is overwritten below, because the state
        // comparison needs the old value.
        val matchResult = lineUpPersistence.matchResult

        // the stored line-up is reset when the match state changes back to PRE
        if (matchResult != null
                && response.game_state == MatchcenterApi.GameState.PRE
                && response.game_state != matchResult.state) {
            lineUpPersistence.hasLineUp()
        }
        // The new response is saved every time, whether or not the state changed.
        lineUpPersistence.saveMatchResult(response)
    }

    fun loadLiveTable(timeout: Long = AppConfig.MatchcenterUrls.defaultTimeout): g_2<out MatchcenterApi.LiveTableResponse> =
            observableBehaviour.poll(timeout, TimeUnit.SECONDS) {
                api.get().liveTable
            }

    fun loadMatchResult(): x<MatchcenterApi.MatchResultResponse> =
            c_2.b(api).a { matchcenterApi: MatchcenterApi -> matchcenterApi.matchResult }

    fun loadStorytileEvents(): g_2<out StorytileApi.TickerData> =
            observableBehaviour.poll(AppConfig.MatchcenterUrls.eventTimeout, TimeUnit.SECONDS) {
                // Each poll works from the match result last published by refreshMatchResult.
                matchStatePublisher.results
                        .b(1)
                        .a { res ->
                            if (res.ticker == null) {
                                // Without a ticker, an empty response with count 0 and no statuses
                                // is emitted, so subscribers still receive a value on every poll.
                                g_2.f(StorytileApi.TickerData(StorytileApi.EventResponse(0, emptyList()), emptyList()))
                            } else {
                                // The ticker was checked for null just above, so the `!!` holds
                                // here.
                                storytileApi.get().getTickerEvents(res.ticker!!.id)
                                        .c { eventResponse ->
                                            twitterManager.lookupStatuses(
                                                    eventResponse.items
                                                            .filterIsInstance<StorytileApi.TwitterItem>()
                                                            .map { it.twitter_id }
                                                            .joinToString(","))
                                                    .c { StorytileApi.TickerData(eventResponse, it) }
                                        }
                            }
                        }
                        .f()
            }

    /**
     * Every polled match result is stored first and only then published. Subscribers reacting to
     * the publish therefore find the persisted result already updated.
     */
    fun refreshMatchResult(timeout: Long = AppConfig.MatchcenterUrls.defaultTimeout) =
            observableBehaviour.poll(timeout, TimeUnit.SECONDS) {
                api.get().matchResult
            }
                    .b { response ->
                        storeMatchResult(response)
                        matchStatePublisher.publish(response)
                    }

    fun loadOtherPitches(timeout: Long = AppConfig.MatchcenterUrls.defaultTimeout): g_2<out MatchcenterApi.OtherPitchesResponse> =
            observableBehaviour.poll(timeout, TimeUnit.SECONDS) {
                api.get().otherPitches
            }

    fun loadPlayerRatings(timeout: Long = AppConfig.MatchcenterUrls.defaultTimeout): g_2<out MatchcenterApi.PlayerRatingResponse> =
            observableBehaviour.poll(timeout, TimeUnit.SECONDS) {
                api.get().playerRatings
            }


    fun loadTeamStatistics(timeout: Long = AppConfig.MatchcenterUrls.defaultTimeout): g_2<out MatchcenterApi.TeamStatisticsResponse> =
            observableBehaviour.poll(timeout, TimeUnit.SECONDS) {
                api.get().teamStatistics
            }

    /**
     * `dbData` is nullable because a line-up may not have been stored locally.
     */
    data class LineUpModel(val apiData: MatchcenterApi.LineUpResponse, val dbData: DbModels.LineUpData?)
}
