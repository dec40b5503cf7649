/*
 * Plays a whole ten-round match of QuartetClient against an AiClient through GameSession, with
 * time driven by hand. Work on the computation scheduler runs on a TestScheduler that advances one
 * second per loop pass, while io work runs at once on trampoline. The loop answers each new state
 * the way a user would: it selects the first enabled attribute when the client is active and
 * confirms round results, until a MatchResultsEvent arrives.
 */
package de.ralnelin.meinwerder.modules.quartet

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SinglePlayerMatchTest {
    /**
     * Restores the default schedulers so the handlers installed below do not leak into other
     * tests.
     */
    @After
    fun reset() = RxJavaPlugins.reset()

    @Test
    fun matchAgainstTheAiEndsWithAResult() {
        val time = TestScheduler()
        // Timers on the computation scheduler fire only when the loop calls advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { time }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val cards = testCards(10)
        val config = RoomConfig("Solo", RoomConfig.Rounds.TEN, RoomConfig.Rules.ITERATOR, "Me", RoomConfig.Difficulty.HARD)
        // as QuartetFragment.startSinglePlayer joins them
        val server = ServerGameLogic(cards, config, RuntimeEnvironment.getApplication())
        val client = QuartetClient(testAnalytics(), QuartetSettings.DifficultySetting(config.difficulty), BleModel.DevId())
        val ai = AiClient("Bot", config.difficulty)
        val session = GameSession(server, client, listOf(ai))
        // Subscribing before joinRoom and startGame makes sure no early event is missed.
        val states = client.states.test()
        client.joinRoom(config.playerNickname)
        server.startGame()

        var seen = 0
        var aiTurns = 0
        while (states.valueCount() == 0 || states.values().last() !is QuartetEvent.MatchResultsEvent) {
            // 60 virtual minutes means 3600 passes; a match that never ends fails here instead of
            // hanging.
            assertTrue("match runs too long", time.now(TimeUnit.MINUTES) < 60)
            time.advanceTimeBy(1, TimeUnit.SECONDS)
            // Only the states added since the last pass are handled, so each state is answered
            // once.
            states.values().drop(seen).forEach { state ->
                when (state) {
                    is QuartetEvent.RoundEvent -> if (state.round.players.first { it.active }.id == client.ownDevId) {
                        // Picks the lowest attribute index not in disabledAttrs. For example, with
                        // disabledAttrs [0] it picks index 1, "fouls".
                        client.selectAttribute(cards.attributes[cards.attributes.indices.first { it !in state.round.disabledAttrs }].id)
                    } else aiTurns++
                    is QuartetEvent.RoundResultsEvent -> client.sendRoundResultsReady()
                    else -> {}
                }
            }
            seen = states.valueCount()
        }
        states.assertComplete()
        // aiTurns counts the round events in which someone other than the client was active.
        assertTrue(aiTurns > 0)
        assertEquals(1, states.values().count { it is QuartetEvent.MatchResultsEvent })
        assertTrue(states.values().any { it is QuartetEvent.CardsBundleEvent })
        // Disposing the session releases the server, client and AI that were joined for this
        // match.
        session.dispose()
    }
}
