/*
 * Builds the display model of a quartet card from a player card in the stats bundle. create joins
 * each of the card's attribute values to its definition by id. It formats the value with the
 * definition's unit, picks a trend icon from the winning direction, and flags the stat if its
 * definition is in the disabled list. createAll runs create for every player, with nothing
 * disabled and every card enabled.
 */
package de.ralnelin.meinwerder.ui.quartet.views

import app.util.AppException
import app.util.DoubleFormatter
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle.AttributeDef
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle.PlayerCard
import de.weserkurier.meinwerder.R

data class QuartettCardVM(
    val playerId: String,
    val photoUrl: String,
    val playerNumber: Int,
    val playerName: String,
    val stats: List<Stat>,
    val type: CardType,
    val enabled: Boolean
) {
    enum class CardType { LEGEND, NORMAL; }

    data class Stat(
        val id: String,
        val name: String,
        val disabled: Boolean,
        val cardDisabled: Boolean,
        val winningImgRes: Int?,
        val value: String
    )

    companion object {
        fun create(
            playerCard: TeamcenterApi.PlayerStatsBundle.PlayerCard,
            disabledAttrs: List<AttributeDef>,
            attributes: List<AttributeDef>,
            enabled: Boolean
        ) =
            QuartettCardVM(
                playerId = playerCard.id,
                photoUrl = playerCard.profile_img_url,
                playerNumber = playerCard.player_number,
                playerName = playerCard.first_name + (if (playerCard.type == PlayerCard.TYPE_LEGEND) ' ' else '\n') + playerCard.last_name,
                stats = playerCard.attributes.map { v ->
                    val y = attributes.firstOrNull { it.id == v.id }
                        ?: throw AppException("PlayerStatsBundle: attribute value found, but no attribute definition (id=${v.id})")
                    // cardDisabled is just the inverse of enabled, copied into every stat of the
                    // card.
                    Stat(
                        v.id,
                        y.name,
                        disabledAttrs.contains(y),
                        !enabled,
                        winningImgRes = if (y.winning == AttributeDef.WINNING_LOW) R.drawable.ic_trend_down else R.drawable.ic_trend_up,
                        value = v.value?.let { DoubleFormatter.formatNumber(it) }
                            ?.let { it + y.unit } ?: "-"
                    )
                },
                type = if (playerCard.type == PlayerCard.TYPE_LEGEND) CardType.LEGEND else CardType.NORMAL,
                enabled = enabled
            )

        /**
         * Keeps the players' order and yields one card per player; one bad attribute makes the
         * whole call throw.
         */
        fun createAll(allCards: PlayerStatsBundle) =
            allCards.players.map {
                QuartettCardVM.create(
                    playerCard = it,
                    attributes = allCards.attributes,
                    disabledAttrs = emptyList(),
                    enabled = true
                )
            }
    }
}
