/*
 * Runs one card game among the joined players. It deals a shuffled deck evenly. Each nextRound
 * draws the top card of every non-empty hand into a RoundState. endRound resolves that state on a
 * chosen attribute and gives the cards at stake to a sole remaining player. The build methods turn
 * this state into BleModel messages. Between rounds, confirmPlayer collects an acknowledgement
 * from each player who still holds cards. A disconnection can arrive at any point, and the current
 * flags decide which message is sent again.
 */
package de.ralnelin.meinwerder.modules.quartet.round

import de.ralnelin.meinwerder.modules.quartet.BleModel
import de.ralnelin.meinwerder.modules.quartet.RoomConfig
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle.AttributeDef
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle.PlayerCard
import java.util.Random
import app.common.util.logd

class RoundDealer(
    cards: TeamcenterApi.PlayerStatsBundle,
    joinedPlayers: List<JoinedPlayer>,
    private val roomConfig: RoomConfig
) {

    private val statsBundle: TeamcenterApi.PlayerStatsBundle
    private val random: Random
    /**
     * True when nextRound continued the previous round instead of drawing new cards;
     * buildNextRound uses it to choose the timeout.
     */
    private var cardsDealt = false
    /**
     * Counts rounds that drew fresh cards, starting at 0, so the first fresh round is 1; endRound
     * ends the game once it reaches the configured number of rounds.
     */
    private var roundNumber = 0
    /**
     * Once set, endRound and nextRound both return null.
     */
    private var gameOver = false
    /**
     * Set true by nextRound and false by endRound, so true means a round is being played;
     * onPlayerDisconnected branches on it.
     */
    private var roundEnded = false
    var activePlayer: JoinedPlayer
        private set

    private val players: MutableList<JoinedPlayer>
    /**
     * Each player's hand, with the card at index 0 drawn first; insertion follows joinedPlayers
     * and fixes the order of later rounds and of match-result ties.
     */
    private val playerCardsMap: MutableMap<JoinedPlayer, MutableList<PlayerCard>>
    /**
     * For each player holding cards, whether they acknowledged the latest round result; endRound
     * resets it.
     */
    private val confirmations: MutableMap<JoinedPlayer, Boolean>
    private var round: RoundState

    init {
        statsBundle = cards
        players = ArrayList(joinedPlayers)
        playerCardsMap = LinkedHashMap()
        confirmations = HashMap()
        random = Random()
        // The starting player is picked at random.
        activePlayer = joinedPlayers[random.nextInt(joinedPlayers.size)]
        for (joinedPlayer in joinedPlayers) {
            playerCardsMap[joinedPlayer] = ArrayList()
        }
        val cardDeck = ArrayList<PlayerCard>()
        cardDeck.addAll(statsBundle.players)
        cardDeck.shuffle()
        // only deal as many cards as can be split evenly among the players
        val dealCap = cardDeck.size - cardDeck.size % joinedPlayers.size
        // Round-robin deal: with 10 cards and 3 players, dealCap is 10 - 10 % 3 = 9, so each
        // player gets 3 and one card stays out of play.
        for ((i, card) in cardDeck.take(dealCap).withIndex()) {
            playerCardsMap[joinedPlayers[i % joinedPlayers.size]]!!.add(card)
        }
        // Initial placeholder; nextRound reads its isRoundOver to decide whether to draw the first
        // cards.
        round = RoundState.create()
    }

    /**
     * Client snapshot of the round; each player's count includes their card in play, and only that
     * card's id is sent.
     */
    private fun buildNextRound(): BleModel.NextRound {
        val number = roundNumber
        // Only the freshly dealt first round gets the long timeout; a continued round or any later
        // round uses the medium one.
        val timeoutMs = if (number == 1 && !cardsDealt) {
            BleModel.instance.longTimeoutMs
        } else {
            BleModel.instance.mediumTimeoutMs
        }
        // Integer division truncates, e.g. 2500 ms becomes 2 s.
        val timeoutSec = (timeoutMs / 1000).toInt()
        // Attributes already picked this round, sent as positions in the bundle's attribute list
        // (-1 if absent).
        val attrDefIds = round.attributeDefs.map { statsBundle.attributes.indexOf(it) }
        val players = players.map { player ->
            val cardsCount = (playerCardsMap[player]?.size ?: 0) + if (round.roundPlayerCards.containsKey(player)) 1 else 0
            val allCard = round.roundPlayerCards[player]
            BleModel.NextRound.Player(player.playerName, player.id, player == activePlayer, allCard?.id, cardsCount)
        }
        return BleModel.NextRound(players, attrDefIds, timeoutSec, number)
    }

    /**
     * Winners come first, then every other remaining player. Only winners reveal their card from
     * allPlayerCards, and isDrawing marks players still holding a card in the round.
     */
    private fun buildRoundResult(): BleModel.RoundResult {
        val winners = round.winners
        val losers = players.filter { !winners.contains(it) }
        val attrId = round.getLastAttribute().id
        val number = roundNumber
        val roundPlayers = (winners + losers).map { player ->
            val cardsLeft = (playerCardsMap[player]?.size ?: 0) + if (!round.isRoundOver() && round.roundPlayerCards.containsKey(player)) 1 else 0
            val isWinning = !losers.contains(player)
            val allCard = if (isWinning) round.allPlayerCards[player].let { playerCard -> playerCard?.id } else null
            val isDrawing = round.roundPlayerCards.containsKey(player)
            BleModel.RoundResult.Player(player.playerName, player.id, allCard, cardsLeft, isDrawing)
        }
        return BleModel.RoundResult(attrId, number, roundPlayers)
    }

    /**
     * Removes the player from every structure first, then picks the message to resend: the match
     * result if one player is left, the round result if results are showing, otherwise the
     * interrupted round is repaired.
     */
    fun onPlayerDisconnected(disconnected: JoinedPlayer): BleModel.LongMessage? {
        logd("DEAL: disconnect player")
        players.remove(disconnected)
        playerCardsMap.remove(disconnected)
        confirmations.remove(disconnected)
        round.removePlayer(disconnected)
        return if (players.size == 1) {
            logd("DEAL: disconnected player. Last player left -> show summary")
            buildMatchResult()
        } else if (!roundEnded) {
            logd("DEAL: disconnected player. Results were displayed -> send results again")
            buildRoundResult()
        } else if (round.isRoundOver()) {
            logd("DEAL: disconnected player during a round. Winner was defined by disconnection - show round results")
            // The removal left one player in the round, who takes the cards at stake. If no
            // attribute was chosen yet, a new round starts; otherwise results are shown and
            // roundEnded is cleared to mark the results screen.
            playerCardsMap[round.getSoleRemainingPlayer()]?.addAll(round.playerCards)
            if (round.attributeDefs.isEmpty()) nextRound() else { roundEnded = false; buildRoundResult() }
        } else if (disconnected == activePlayer) {
            logd("DEAL: disconnected player during a round. Disconnected active player - trigger next round the round")
            // nextRound picks a new active player.
            nextRound()
        } else {
            logd("DEAL: disconnected player during a round. Disconnected inactive player - continue round")
            buildNextRound()
        }
    }

    /**
     * Every player whose hand size equals the largest is flagged as a winner, so ties give several
     * winners; first() throws if the map is empty.
     */
    fun buildMatchResult(): BleModel.MatchResult {
        logd("DEAL: game summary")
        val sorted = playerCardsMap.entries.sortedWith(CardCountComparator())
        val mostCards = sorted.first().value.size
        val players = sorted.map { BleModel.MatchResult.Player(it.key.playerName, it.key.id, it.value.size == mostCards) }
        return BleModel.MatchResult(players)
    }

    fun endRound(attrDef: AttributeDef): BleModel.RoundResult? {
        if (gameOver) return null
        // An attribute already recorded for this round is ignored, and null is returned before any
        // state changes.
        if (round.attributeDefs.contains(attrDef)) {
            logd("DEAL: attribute (${attrDef.name}) already used in this round, ignore attr selection")
            return null
        }
        roundEnded = false
        // Only players still holding cards must confirm before the next round.
        confirmations.clear()
        val activePlayers = playerCardsMap.entries.filter { !it.value.isEmpty() }
        for (entry in activePlayers) {
            confirmations[entry.key] = false
        }
        round.resolveRound(attrDef)
        // A resolved round gives all its cards to the one player left in it.
        if (round.isRoundOver()) {
            val cards = round.playerCards
            playerCardsMap[round.getSoleRemainingPlayer()]?.addAll(cards)
        }
        // nextRound already incremented roundNumber, so the round just played counts; e.g. with 5
        // rounds configured, the fifth endRound ends the game.
        if (roundNumber >= roomConfig.gameRounds.rounds) {
            logd("DEAL: game finished - played last round")
            gameOver = true
        }
        // Players still in the game hold a non-empty hand or a card in an unresolved round; fewer
        // than two ends the game.
        val activePlayerCount = playerCardsMap.entries.count { !it.value.isEmpty() || (!round.isRoundOver() && round.roundPlayerCards.containsKey(it.key)) }
        if (activePlayerCount < 2) {
            logd("DEAL: game finished - player won")
            gameOver = true
        }
        val result = buildRoundResult()
        val loserString = result.players.joinToString(" ") { "[${it.name}/${it.cardsLeft} ${it.cardId} ${if (it.winning) "won" else "lost"}]" }
        logd("DEAL: endRound ${result.roundNumber} ($loserString)")
        return result
    }

    /**
     * Returns true once no tracked player is unconfirmed; players absent from the map, or an empty
     * map, never block it.
     */
    fun confirmPlayer(player: JoinedPlayer): Boolean {
        confirmations[player] = true
        return !confirmations.containsValue(false)
    }

    /**
     * A resolved previous round starts a fresh one from the top card of each non-empty hand;
     * otherwise the same round continues and only the turn moves.
     */
    fun nextRound(): BleModel.NextRound? {
        if (gameOver) return null
        roundEnded = true
        val prevRound = round
        if (prevRound.isRoundOver()) {
            val roundCards = LinkedHashMap<JoinedPlayer, PlayerCard>()
            val activeCards = playerCardsMap.entries.filter { !it.value.isEmpty() }
            for (entry in activeCards) {
                roundCards[entry.key] = entry.value.removeAt(0)
            }
            round = RoundState(roundCards)
            cardsDealt = false
            roundNumber += 1
        } else {
            cardsDealt = true
        }
        var nextPlayer = prevRound.getSoleRemainingPlayer()
        // Under WINNING, the previous round's sole survivor leads. Otherwise, or with no survivor,
        // the turn rotates in round order: keys [A,B,C] with C active give (2+1)%3 = 0, so A. An
        // active player not in the round is replaced at random.
        if (roomConfig.gameRulses != RoomConfig.Rules.WINNING || nextPlayer == null) {
            val keys = round.roundPlayerCards.keys.toList()
            val index = keys.indexOf(activePlayer)
            nextPlayer = if (index != -1) {
                keys[(index + 1) % keys.size]
            } else {
                keys[random.nextInt(keys.size)]
            }
        }
        activePlayer = nextPlayer
        val nextRound = buildNextRound()
        val loserString = nextRound.players.joinToString(",") { "${it.name}=${it.cardId}" }
        logd("DEAL: next round ${nextRound.roundNumber} ($loserString)")
        return nextRound
    }

    /**
     * Delegates to nextRound and returns the same result.
     */
    fun advanceRound(): BleModel.NextRound? {
        return nextRound()
    }
}
