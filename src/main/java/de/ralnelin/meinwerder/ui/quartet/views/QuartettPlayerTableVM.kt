/*
 * Turns per-player game messages into view state for a table of two to four seats, with seats
 * three and four null when fewer people play. Each companion factory copies name, id and card
 * count from one message type and derives the top and bottom display states.
 */
package de.ralnelin.meinwerder.ui.quartet.views

import de.ralnelin.meinwerder.modules.quartet.BleModel

data class QuartettPlayerTableVM(
    val player1: Player,
    val player2: Player,
    val player3: Player?,
    val player4: Player?
) {

    companion object {

        /**
         * Used while a round is running: the countdown follows the model's active flag and the
         * result position stays -1.
         */
        fun createPlayerFromNextRound(
            model: BleModel.NextRound.Player,
            isDraw: Boolean,
            isCurrentPlayer: Boolean
        ): Player = Player(
            name = model.name,
            id = model.id,
            isCurrentPlayer = isCurrentPlayer,
            cardsLeft = model.cardsLeft.toString(),
            showCountdown = model.active,
            roundResultPosition = -1,
            topState = when {
                // An empty hand means LOST only for the current player; an opponent with cardsLeft
                // 0 skips both branches and gets NORMAL.
                model.cardsLeft == 0 && isCurrentPlayer -> TopState.LOST // I lost
                model.cardsLeft != 0 || isCurrentPlayer -> when { // someone still in game
                    model.active -> TopState.ACTIVE
                    model.cardId == null -> TopState.DISABLED
                    else -> TopState.NORMAL
                }
                else -> TopState.NORMAL
            },
            bottomState = when {
                // In a draw, a player without a card id shows an empty slot instead of the draw
                // marker.
                isDraw && model.cardId == null -> BottomState.EMPTY
                isDraw -> BottomState.DRAW
                else -> BottomState.CARDSLEFT
            }
        )

        /**
         * In a draw, non-winners get DISABLED on top and EMPTY below, e.g. isDraw true, winning
         * false, cardsLeft 3; an empty hand keeps the top NORMAL even for a winner.
         */
        fun createPlayerFromRoundResult(
            model: BleModel.RoundResult.Player,
            roundResultPosition: Int,
            isDraw: Boolean,
            isCurrentPlayer: Boolean
        ): Player = Player(
            name = model.name,
            id = model.id,
            isCurrentPlayer = isCurrentPlayer,
            cardsLeft = model.cardsLeft.toString(),
            showCountdown = false,
            roundResultPosition = roundResultPosition,
            topState = when {
                (isDraw && model.winning) || model.cardsLeft == 0 -> TopState.NORMAL
                isDraw -> TopState.DISABLED
                model.winning -> TopState.WINNER
                else -> TopState.NORMAL
            },
            bottomState = when {
                isDraw && model.winning -> BottomState.DRAW
                isDraw -> BottomState.EMPTY
                model.winning -> BottomState.WINNER
                else -> BottomState.RESULT_POSITION
            }
        )
    }

    data class Player(
        val name: String,
        val id: BleModel.DevId,
        val isCurrentPlayer: Boolean,
        val cardsLeft: String,
        val showCountdown: Boolean,
        val roundResultPosition: Int,
        val topState: TopState,
        val bottomState: BottomState
    )

    enum class TopState {
        WINNER, ACTIVE, NORMAL, DISABLED, LOST
    }

    enum class BottomState {
        CARDSLEFT, WINNER, RESULT_POSITION, DRAW, EMPTY
    }
}
