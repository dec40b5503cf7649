/*
 * Builds one selectable row per lineup player for the position at index i: a row is checked when
 * that player is held at index i, and enabled when the player is held at any position.
 */
package de.ralnelin.meinwerder.ui.matchcenter.lineup

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi

class LineUpItem {

    companion object {
        fun of(apiModel: LineUpSaveModule.FormationsAndPlayersModel, i: Int): List<Any> {

            val itemList = mutableListOf<Any>()
            apiModel.lineups.players.forEach { lineUpPlayer ->
                itemList.apply {
                    // positionsHolder[i] is null for an empty position, so then no row is checked.
                    add(LineUpItem.Player(
                        lineUpPlayer,
                        lineUpPlayer == apiModel.positionsHolder[i],
                        apiModel.positionsHolder.values.contains(lineUpPlayer)
                    ))
                }
            }
            return itemList
        }
    }

    data class Player(
        val player: MatchcenterApi.LineUpPlayer,
        val isChecked: Boolean,
        val isEnabled: Boolean
    )

}
