/*
 * Runs a host and a joiner over Bluetooth LE inside one Robolectric process. RadioShadows reroute
 * the GATT server and RxBleClient.create to BleRadio, so the BlePeripheral serving the host's
 * ServerGameLogic and the joiner's CentralClient exchange bytes in memory. The test scans for the
 * room, joins it and plays one round. It checks that both sides see the same results, then kicks
 * the joiner. Events arrive on other threads, so each step polls with await.
 */
package de.ralnelin.meinwerder.modules.quartet.multiplayer

import android.bluetooth.BluetoothAdapter
import de.ralnelin.meinwerder.modules.quartet.QuartetClient
import de.ralnelin.meinwerder.modules.quartet.QuartetEvent
import de.ralnelin.meinwerder.modules.quartet.QuartetSettings
import de.ralnelin.meinwerder.modules.quartet.RoomConfig
import de.ralnelin.meinwerder.modules.quartet.ServerGameLogic
import de.ralnelin.meinwerder.modules.quartet.testAnalytics
import de.ralnelin.meinwerder.modules.quartet.testCards
import io.reactivex.subscribers.TestSubscriber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The rxandroidble2 package is instrumented so the Client shadow can replace its static create
 * method.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RadioShadows.GattServer::class, RadioShadows.Client::class], instrumentedPackages = ["com.polidea.rxandroidble2"])
class HostAndJoinerTest {

    /**
     * Polls every 20 ms for up to 15 seconds and fails with the given label on timeout.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Returns the newest event of type T, or null. reified is needed for filterIsInstance to see T
     * at runtime.
     */
    private inline fun <reified T> TestSubscriber<QuartetEvent>.last() = values().filterIsInstance<T>().lastOrNull()

    @Test
    fun hostAndJoinerPlayARoundAndTheKickedPlayerLeaves() {
        val app = RuntimeEnvironment.getApplication()
        // The adapter is switched on so the Bluetooth code finds it enabled.
        BluetoothAdapter.getDefaultAdapter().enable()
        val cards = testCards(8)
        val host = ServerGameLogic(cards, RoomConfig("Werder", RoomConfig.Rounds.TEN, RoomConfig.Rules.WINNING, "Host", RoomConfig.Difficulty.MEDIUM), app)
        val hostClient = QuartetClient(testAnalytics(), QuartetSettings.FlagSetting(true))
        val hostStates = hostClient.states.test()
        val peripheral = BlePeripheral(app, host, hostClient)

        // toList waits for the scan to complete, and single() fails unless exactly one room was
        // found.
        val room = BleGameRoomScannerFactory.newInstance { app }.scanForRooms().toList().blockingGet().single()
        assertEquals("Werder", room.roomName)
        // The advertised devId is the host client's own id.
        assertEquals(hostClient.ownDevId, room.devId)

        val joiner = QuartetClient(testAnalytics(), QuartetSettings.FlagSetting(false), room.devId)
        val joinerStates = joiner.states.test()
        val central = CentralClient(app, room.devId, joiner)
        // The joiner waits for the room to arrive before joining it.
        await("room shown") { joinerStates.last<QuartetEvent.GameRoomEvent>() != null }
        joiner.joinRoom("Gast")
        // The room lists the host first and the joiner second.
        await("joined") { joinerStates.last<QuartetEvent.GameRoomEvent>()?.room?.players?.map { it.name } == listOf("Host", "Gast") }

        host.startGame()
        await("round") { listOf(hostStates, joinerStates).all { it.last<QuartetEvent.RoundEvent>() != null } }
        val round = joinerStates.last<QuartetEvent.RoundEvent>()!!.round
        // Only the active player's client selects the attribute.
        val active = if (round.players.first { it.active }.id == joiner.ownDevId) joiner else hostClient
        active.selectAttribute("goals")
        await("results") { listOf(hostStates, joinerStates).all { it.last<QuartetEvent.RoundResultsEvent>() != null } }
        val results = listOf(hostStates, joinerStates).map { it.last<QuartetEvent.RoundResultsEvent>()!!.roundResults }
        // Both sides must have received identical round results.
        assertEquals(results[0], results[1])
        // In testCards every card has its own goals value, equal to its number, so a round on
        // goals cannot draw and has exactly one winner.
        assertEquals(1, results[0].players.count { it.winning })

        peripheral.kickDevice(joiner.ownDevId)
        // Kicking ends the joiner's stream with one error, and the host, left alone, gets a match
        // result.
        await("kicked") { joinerStates.errorCount() == 1 && hostStates.last<QuartetEvent.MatchResultsEvent>() != null }
        // The host is the only player left, so its match result is marked as won.
        assertTrue(hostStates.last<QuartetEvent.MatchResultsEvent>()!!.won)
        central.dispose()
        peripheral.dispose()
    }
}
