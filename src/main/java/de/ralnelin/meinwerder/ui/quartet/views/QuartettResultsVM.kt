/*
 * Holds the results screen's view state: the round's outcome, whether the continue button is
 * hidden, and up to four player slots, with slots three and four null when fewer people play.
 */
package de.ralnelin.meinwerder.ui.quartet.views

data class QuartettResultsVM(
    val roundResult: RoundOutcome,
    val hideContinueBtn: Boolean,
    val slot1: PlayerResult,
    val slot2: PlayerResult,
    val slot3: PlayerResult?,
    val slot4: PlayerResult?
) {

    data class PlayerResult(
        val userName: String,
        val playerPhotoUrl: String,
        val playerName: String,
        val playerNumber: String,
        val winningHigh: Boolean,
        val attrName: String,
        val attrVal: Double?,
        val attrUnit: String,
        val winner: Boolean,
        val isDraw: Boolean,
        val currentPlayer: Boolean
    )

    enum class RoundOutcome {
        WON, LOST, DRAW, DRAW_LOST
    }
}
