/*
 * Closed set of quartet game events, each wrapping BleModel data for a room, card bundle, round or
 * results, with IdleEvent carrying nothing and MatchResultsEvent only a win flag.
 */
package de.ralnelin.meinwerder.modules.quartet

sealed interface QuartetEvent {

    data class GameRoomEvent(val room: BleModel.GameRoom, val hostId: BleModel.DevId) : QuartetEvent

    object IdleEvent : QuartetEvent

    data class CardsBundleEvent(val data: BleModel.CardsBundle) : QuartetEvent

    data class RoundEvent(val round: BleModel.NextRound, val isDraw: Boolean) : QuartetEvent

    data class RoundResultsEvent(
        val roundResults: BleModel.RoundResult,
        val isDraw: Boolean
    ) : QuartetEvent

    data class MatchResultsEvent(val won: Boolean) : QuartetEvent
}
