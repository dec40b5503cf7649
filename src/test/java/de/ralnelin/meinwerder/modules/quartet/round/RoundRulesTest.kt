/*
 * Unit tests of round resolution and dealing. RoundState decides a single comparison. RoundDealer
 * deals the deck among JoinedPlayers and runs rounds through nextRound and endRound, handling
 * draws, disconnects, turn order and the end of the match. In testCards the goals and fouls values
 * equal the card number and "same" is 1, so every outcome follows from the card id: card "c7" has
 * 7 goals and 7 fouls.
 */
package de.ralnelin.meinwerder.modules.quartet.round

import de.ralnelin.meinwerder.modules.quartet.BleModel
import de.ralnelin.meinwerder.modules.quartet.RoomConfig
import de.ralnelin.meinwerder.modules.quartet.testCards
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle.AttributeVal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoundRulesTest {
    private val cards = testCards(40)
    private val attr = cards.attributes.associateBy { it.id }
    private val players = listOf(JoinedPlayer("A", BleModel.DevId()), JoinedPlayer("B", BleModel.DevId()), JoinedPlayer("C", BleModel.DevId()))

    /**
     * The defaults are all-cards rounds, three players and a 40-card deck.
     */
    private fun dealer(rules: RoomConfig.Rules, rounds: RoomConfig.Rounds = RoomConfig.Rounds.ALL_CARDS, n: Int = 3, deck: Int = 40) =
        RoundDealer(testCards(deck), players.take(n), RoomConfig("R", rounds, rules, "A", RoomConfig.Difficulty.MEDIUM))

    /**
     * Reads the number from a card id, so "c12" gives 12; a null id throws.
     */
    private fun value(cardId: String?) = cardId!!.drop(1).toInt()

    @Test
    fun higherOrLowerWinsPerAttributeAndMissingValuesRankWorst() {
        val card = cards.players
        // The lambda builds a fresh state on each call because resolveRound changes it. card[4] is
        // c5, card[6] is c7, and card[2] is c3 with its values removed.
        val state = { RoundState(linkedMapOf(players[0] to card[4], players[1] to card[6], players[2] to card[2].copy(attributes = emptyList()))) }
        // On goals, where high wins, 7 beats 5, and the missing value ranks below both.
        assertEquals(players[1], state().apply { resolveRound(attr.getValue("goals")) }.getSoleRemainingPlayer())
        // On fouls, where low wins, 5 beats 7, and the missing value still loses.
        assertEquals(players[0], state().apply { resolveRound(attr.getValue("fouls")) }.getSoleRemainingPlayer())
        // Even 0 goals beats a missing value.
        val zeroGoals = card[4].copy(attributes = listOf(AttributeVal("goals", 0.0)))
        assertEquals(players[0], RoundState(linkedMapOf(players[0] to zeroGoals, players[2] to card[2].copy(attributes = emptyList())))
            .apply { resolveRound(attr.getValue("goals")) }.getSoleRemainingPlayer())
    }

    @Test
    fun aDrawOfTheLastCardsGoesOnAndALeavingDrawerLeavesThePotToTheOther() {
        // one card each: c1 loses on goals, c2 and c3 draw
        val deck = testCards(3).let { it.copy(players = it.players.map { card ->
            card.copy(attributes = listOf(AttributeVal("goals", if (card.id == "c1") 1.0 else 5.0))) }) }
        // Each of the three players holds one card. c1 loses on goals, and the other two draw at
        // 5.
        val dealer = RoundDealer(deck, players, RoomConfig("R", RoomConfig.Rounds.ALL_CARDS, RoomConfig.Rules.WINNING, "A", RoomConfig.Difficulty.MEDIUM))
        val cardOf = dealer.nextRound()!!.players.associate { it.id to it.cardId }
        dealer.endRound(attr.getValue("goals"))
        val drawers = players.filter { cardOf[it.id] != "c1" }
        // A further round is still dealt after the drawn last cards.
        assertNotNull(dealer.nextRound())
        // When one drawer disconnects, a result comes back at once. The other drawer gets all 3
        // cards: the lost c1 plus both drawn cards.
        val result = dealer.onPlayerDisconnected(drawers[0]) as BleModel.RoundResult
        assertEquals(3, result.players.single { it.id == drawers[1].id }.cardsLeft)
    }

    @Test
    fun drawKeepsPotAndDisablesUsedAttribute() {
        // Two players share 40 cards, 20 each.
        val dealer = dealer(RoomConfig.Rules.WINNING, n = 2)
        val first = dealer.nextRound()!!
        val draw = dealer.endRound(attr.getValue("same"))!!
        // "same" is 1 on every card, so both players draw and both still count 20.
        assertTrue(draw.players.all { it.winning && it.cardsLeft == 20 })
        val again = dealer.nextRound()!!
        // A draw repeats the same round number.
        assertEquals(first.roundNumber, again.roundNumber)
        // Index 2 is "same" in the attribute list, so it is disabled for the repeat.
        assertEquals(listOf(2), again.disabledAttrs)
        // Choosing the disabled attribute again gives no result.
        assertNull(dealer.endRound(attr.getValue("same")))
        val result = dealer.endRound(attr.getValue("goals"))!!
        val winner = first.players.maxByOrNull { value(it.cardId) }!!
        // The repeat uses the same cards, so the winner takes the loser's card: 20 + 1 and 20 - 1.
        // The result lists the winner first.
        assertEquals(listOf(21, 19), result.players.map { it.cardsLeft })
        assertEquals(winner.id, result.players[0].id)
    }

    @Test
    fun winningRuleLetsTheWinnerMoveIteratorPassesTheTurn() {
        // Each rule set is checked over five rounds played on goals.
        for (rules in RoomConfig.Rules.values()) {
            val dealer = dealer(rules)
            var round = dealer.nextRound()!!
            repeat(5) {
                val active = round.players.first { it.active }.id
                dealer.endRound(attr.getValue("goals"))
                val winner = round.players.maxByOrNull { value(it.cardId) }!!.id
                round = dealer.nextRound()!!
                val order = round.players.filter { it.cardId != null }.map { it.id }
                // Under WINNING the previous round's winner is active. Otherwise the turn moves to
                // the player after the previous active one, among those still holding a card,
                // wrapping around. With order [A, B, C], (2 + 1) % 3 = 0, so after C comes A.
                val expected = if (rules == RoomConfig.Rules.WINNING) winner else order[(order.indexOf(active) + 1) % order.size]
                assertEquals(rules.name, expected, round.players.first { it.active }.id)
            }
        }
    }

    @Test
    fun matchEndsAtRoundLimitOrLastPlayerAndMostCardsWin() {
        val tied = dealer(RoomConfig.Rules.WINNING, RoomConfig.Rounds.TEN)
        // Before any round has been played, every player counts as winning.
        assertTrue(tied.buildMatchResult().players.all { it.winning })
        var last: BleModel.RoundResult? = null
        repeat(10) {
            assertFalse(tied.nextRound() == null)
            last = tied.endRound(attr.getValue("goals"))
        }
        // After the ten-round limit no further round is dealt.
        assertNull(tied.nextRound())
        // Every player tied at the highest card count is a winner.
        val most = last!!.players.maxOf { it.cardsLeft }
        assertEquals(last!!.players.filter { it.cardsLeft == most }.map { it.id }.toSet(),
            tied.buildMatchResult().players.filter { it.winning }.map { it.id }.toSet())

        // Two players share 2 cards, one each. After a single round on goals the loser has none
        // and the match ends.
        val two = dealer(RoomConfig.Rules.ITERATOR, n = 2, deck = 2)
        two.nextRound()
        two.endRound(attr.getValue("goals"))
        assertNull(two.nextRound())
        assertEquals(listOf(true, false), two.buildMatchResult().players.map { it.winning })
    }
}
