package de.ralnelin.meinwerder.modules.quartet

/**
 * Events the quartet game emits, one per game phase. Round and RoundResults carry isDraw next to
 * the BLE payload.
 */
sealed interface QuartetEvent {

    data class GameRoom(val data: BleModel.GameRoom, val hostId: BleModel.DevId) : QuartetEvent

    object IdleEvent : QuartetEvent

    data class CardsBundle(val data: BleModel.CardsBundle) : QuartetEvent

    data class Round(val data: BleModel.NextRound, val isDraw: Boolean) : QuartetEvent

    data class RoundResults(
        val data: BleModel.RoundResult,
        val isDraw: Boolean
    ) : QuartetEvent

    data class MatchResults(val won: Boolean) : QuartetEvent
}
