/*
 * Round-trip tests for BleModel's wire formats. Each long message type is encoded, cut into chunks
 * of at most 20 bytes, ended with a marker chunk and decoded back to an equal object. Each
 * ShortMessage has to fit a single 20-byte write, and fromBytes has to throw on malformed input.
 * The two DevIds a and b are the players inside the sample messages.
 */
package de.ralnelin.meinwerder.modules.quartet

import app.common.util.batch
import app.common.util.join
import de.ralnelin.meinwerder.modules.quartet.BleModel.CommandType
import de.ralnelin.meinwerder.modules.quartet.BleModel.DevId
import de.ralnelin.meinwerder.modules.quartet.BleModel.LongMessage
import de.ralnelin.meinwerder.modules.quartet.BleModel.ShortMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BleModelTest {
    private val a = DevId()
    private val b = DevId()

    @Test
    fun longMessagesSurviveEncodingAndChunking() {
        // One instance of each long message type, including nested player lists and null card ids,
        // so that nullable fields are shown to survive the round trip.
        val messages = listOf(
            BleModel.CardsBundle(testCards(40)),
            BleModel.GameRoom("Raum", listOf(BleModel.GameRoom.Player("Anna", a), BleModel.GameRoom.Player("Björn", b))),
            BleModel.NextRound(listOf(BleModel.NextRound.Player("Anna", a, true, "c1", 3), BleModel.NextRound.Player("Björn", b, false, null, 0)), listOf(0, 2), 30, 4),
            BleModel.RoundResult("goals", 4, listOf(BleModel.RoundResult.Player("Anna", a, "c1", 4, true), BleModel.RoundResult.Player("Björn", b, null, 0, false))),
            BleModel.MatchResult(listOf(BleModel.MatchResult.Player("Anna", a, true))),
            BleModel.TextMessage("Björn hat das Spiel verlassen"))
        for (message in messages) {
            // as BlePeripheral sends and CentralClient reassembles
            val chunks = message.toBytes().batch(20) + LongMessage.endMarker()
            // Even the 40-card bundle has to stay under 1000 chunks.
            assertTrue(chunks.all { it.size <= 20 } && chunks.size < 1000)
            // Exactly one chunk may equal the end-of-message pattern, so no data chunk can be
            // mistaken for the terminator.
            assertEquals(1, chunks.count { it.contentEquals(LongMessage.endOfMessage()) })
            // Dropping the marker and joining the rest restores the encoded bytes, which fromBytes
            // must turn back into an equal message.
            assertEquals(message, LongMessage.fromBytes(chunks.dropLast(1).join()))
        }
        // The first byte of an encoded bundle is the idle marker character.
        assertEquals(LongMessage.idleMarker, BleModel.CardsBundle(testCards(1)).toBytes()[0].toChar())
    }

    @Test
    fun shortMessagesFitOneWriteAndRejectGarbage() {
        // Every CommandType is covered with the same payload.
        for (command in CommandType.values()) {
            val message = ShortMessage(a, command, "Spielername")
            assertTrue(message.toBytes().size <= 20)
            assertEquals(message, ShortMessage.fromBytes(message.toBytes()))
        }
        // This name is longer than 20 bytes, so the encoded form must be cut, and the decoded
        // payload must be a prefix of the original name.
        val long = ShortMessage(a, CommandType.JOIN, "Überlanger Spielername").toBytes()
        assertTrue(long.size <= 20)
        assertTrue("Überlanger Spielername".startsWith(ShortMessage.fromBytes(long).payload))
        // The malformed inputs are an empty array, a 9-byte string with an unexpected first
        // letter, a 3-byte string, and 21 bytes, one more than a single write holds.
        for (garbage in listOf(ByteArray(0), "X1234name".toByteArray(), "J12".toByteArray(), ByteArray(21) { 'J'.toByte() })) {
            assertFalse(runCatching { ShortMessage.fromBytes(garbage) }.isSuccess)
        }
    }
}
