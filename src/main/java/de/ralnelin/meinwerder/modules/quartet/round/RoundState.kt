package de.ralnelin.meinwerder.modules.quartet.round

import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle.AttributeDef
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle.PlayerCard
import app.common.util.logd

/**
 * Starts with the given map as both the full card set and the active round set; the two stay the
 * same object until the first resolveRound.
 */
class RoundState constructor(allPlayerCards : LinkedHashMap<JoinedPlayer, PlayerCard>) {

    companion object Factory {
        fun create() = RoundState(LinkedHashMap())
    }

    /** The original card data of all players. */
    val allPlayerCards = allPlayerCards

    /** Cards of all players. */
    val playerCards
        get() = allPlayerCards.values

    /**
     * Before the first resolveRound this also removes the player from allPlayerCards, because both
     * properties share one map.
     */
    fun removePlayer(player: JoinedPlayer) {
        roundPlayerCards.remove(player)
    }

    /** Still active players in this round. Starts out as the same map as [allPlayerCards]. */
    var roundPlayerCards = allPlayerCards
        private set

    /** Players of the last resolved round, ordered from best to worst attribute value. */
    var winners : List<JoinedPlayer> = listOf()
        private set

    /** Attributes played so far, in order. */
    val attributeDefs = mutableListOf<AttributeDef>()

    /** Computes the winner of this round. **/
    fun resolveRound(attrDef: AttributeDef) {
        // Recorded before resolving, so getLastAttribute returns this attribute even if resolving
        // throws.
        attributeDefs.add(attrDef)

        // Array of players with their attr value (or null, if missing):
        val attrVals = roundPlayerCards
                .mapValues { it.value.attributes
                    .firstOrNull { it.id == attrDef.id }
                    ?.value }

        // A player without the attribute maps to null and sorts last when lowest wins; for the
        // empty-round case, first() below throws NoSuchElementException.
        val sortedAttrVals =
                if (attrDef.winning == AttributeDef.WINNING_LOW)
                    // Sort array, smallest first
                    attrVals.entries
                            .sortedBy { it.value ?: Double.MAX_VALUE }
                else
                    // Sort array, biggest first
                    attrVals.entries
                            .sortedByDescending { it.value ?: Double.NEGATIVE_INFINITY }

        // Attribute value that wins this round:
        val winningAttrVal = sortedAttrVals.first().value

        // All players whose attr value equals the round's winning value
        // (could be more than one player):
        val roundPlayersWithWinningAttr =
                attrVals.mapValues { it.value == winningAttrVal }

        // Ties keep every tied player active, so a round can end with several players left.
        val numberRoundWinners = roundPlayersWithWinningAttr.values.count { it }

        logd("DEAL:ROUND: result winningAttrVal=$winningAttrVal players=[" +
                "${attrVals.entries.joinToString(transform = {"${it.key.playerName}=${it.value}" +
                "(${if (roundPlayersWithWinningAttr[it.key]==true) "+" else " "})" } ) }]")

        // With a non-empty round this count is at least one, since the first sorted value is taken
        // from the same map.
        if (numberRoundWinners == 0) {
            error("Fatal logic error: round winner not found [" +
                    "attr=${attrDef.id}, " +
                    "${allPlayerCards.entries.joinToString(", ",
                    transform = { "${it.key.playerName}=${it.value}" })}]")
        }

        // Holds every active player of the round, not only the tied winners, ordered best first.
        winners = sortedAttrVals.map { it.key }
        // Copied into a new map, so later removals no longer touch allPlayerCards.
        roundPlayerCards = LinkedHashMap(roundPlayerCards
                .filter { roundPlayersWithWinningAttr[it.key] == true })
    }

    /**
     * Throws NoSuchElementException if no round has been resolved yet.
     */
    fun getLastAttribute(): AttributeDef {
        return attributeDefs.last()
    }

    /**
     * If the number of active players is 1, this will return the only remaining one.
     * If there's no or more than one remaining player, this will return null.
     */
    fun getSoleRemainingPlayer(): JoinedPlayer? {
        if (roundPlayerCards.size == 1) {
            return roundPlayerCards.keys.first()
        } else {
            return null;
        }
    }

    fun isRoundOver() : Boolean {
        // Also true with zero players, e.g. when every active player was removed.
        return roundPlayerCards.size < 2;
    }
}
