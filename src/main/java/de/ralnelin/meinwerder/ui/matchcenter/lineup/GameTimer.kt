package de.ralnelin.meinwerder.ui.matchcenter.lineup

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi

class GameTimer {

    companion object {
        /**
         * i is the slot being edited. checked marks the player already in that slot; used marks a
         * player placed in any slot, including slot i.
         */
        fun toPlayerVms(apiModel: LineUpSaveModule.FormationsAndPlayersModel, i: Int): List<Any> {

            val itemList = mutableListOf<Any>()
            apiModel.lineups.players.forEach { lineUpPlayer ->
                itemList.apply {
                    add(GameTimer.PlayerVM(
                        lineUpPlayer,
                        lineUpPlayer == apiModel.positionsHolder[i],
                        apiModel.positionsHolder.values.contains(lineUpPlayer)
                    ))
                }
            }
            return itemList
        }
    }

    data class PlayerVM(
        val player: MatchcenterApi.LineUpPlayer,
        val checked: Boolean,
        val used: Boolean
    )

}
