/*
 * Defines the card game's Bluetooth LE messages and their bytes: the service and characteristic
 * UUIDs, the device ids, and the two message kinds. Short messages are encoded with
 * ShortMessage.toBytes and parsed with ShortMessage.fromBytes; their first byte is a CommandType
 * marker. Long messages hold a marker byte followed by JSON, which one shared Jackson mapper
 * writes and reads, and their first byte picks the subclass. Every player in a message is named by
 * a DevId, which checks its format on each construction, including when Jackson reads a message.
 */
package de.ralnelin.meinwerder.modules.quartet

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle
import java.io.Serializable
import java.util.Random
import java.util.UUID

/**
 * The game's own message format over BLE. Clients write ShortMessages (at most 20 bytes: command
 * char, 4-char device id, payload); the host notifies LongMessages (type char + JSON body), sent in
 * chunks of 20 bytes and closed by the end-marker chunk.
 */
object BleModel {
    val instance get() = this

    val serviceUuid: UUID = UUID.fromString("6d2c0001-3b1f-4c5e-9a3e-5157a7e7c0de")
    /** Notify characteristic: the host's messages. */
    val characteristicUuid: UUID = UUID.fromString("6d2c0002-3b1f-4c5e-9a3e-5157a7e7c0de")
    /** Client characteristic configuration descriptor, written by setupNotification. */
    val descriptorUuid: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    /** Read characteristic: the room header. */
    val notifyUuid: UUID = UUID.fromString("6d2c0003-3b1f-4c5e-9a3e-5157a7e7c0de")
    /** Write characteristic: the clients' messages. */
    val writeUuid: UUID = UUID.fromString("6d2c0004-3b1f-4c5e-9a3e-5157a7e7c0de")

    /**
     * These getters name the UUIDs by role. Note that the room header is read from notifyUuid and
     * the host's messages arrive on characteristicUuid.
     */
    fun serviceUuid() = serviceUuid
    fun roomHeaderUuid() = notifyUuid
    fun serverMessagesUuid() = characteristicUuid
    fun clientMessagesUuid() = writeUuid

    const val shortTimeoutMs = 10_000L
    const val mediumTimeoutMs = 20_000L
    const val longTimeoutMs = 30_000L
    /** Players per room. */
    const val retryCount = 4

    /**
     * The byte limit of a ShortMessage, applied when encoding and checked again when parsing.
     */
    private const val MAX_SHORT = 20
    /**
     * Through the mixin, the mapper skips any property named stability on types that implement
     * Parcelable, both when writing and when reading.
     */
    private val mapper = jacksonObjectMapper().addMixIn(Parcelable::class.java, NoStability::class.java)

    @JsonIgnoreProperties("stability")
    private interface NoStability

    /**
     * A new id draws 4 of 62 characters, which gives 62^4 = 14,776,336 possible ids. A given id is
     * checked in init, so a message holding a malformed id fails with IllegalArgumentException.
     */
    data class DevId(val id: String = newId()) : Serializable {
        init {
            require(id.length == LENGTH && id.all { it in CHARS }) { "Invalid device id: $id" }
        }

        /**
         * toString returns the bare id, which ShortMessage.toBytes relies on when it puts devId
         * into its string.
         */
        override fun toString() = id

        companion object {
            const val LENGTH = 4
            private const val CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
            private val random = Random()
            private fun newId() = String(CharArray(LENGTH) { CHARS[random.nextInt(CHARS.length)] })
        }
    }

    /**
     * Each marker is the first byte of a ShortMessage; fromBytes finds the command by comparing
     * this char.
     */
    enum class CommandType(val marker: Char) {
        JOIN('J'), SELECT_ATTR('S'), KEEP_ALIVE('K'), ROOM_INFO('I'), CLIENT_ROUND_RESULTS_READY('C')
    }

    data class ShortMessage(val devId: DevId, val command: CommandType, val payload: String = "") {
        /** The payload is cut to fit the 20 bytes. */
        fun toBytes(): ByteArray {
            var text = payload
            // Drops one payload char per pass until the UTF-8 bytes fit, so a multi-byte char is
            // never split. For example, marker J, id a1B2 and a 17-char ASCII payload make 22
            // bytes, so two chars are dropped and 20 bytes remain. The marker and id take 5 bytes,
            // so at the latest the loop ends with an empty payload.
            while (true) {
                val bytes = "${command.marker}$devId$text".toByteArray(Charsets.UTF_8)
                if (bytes.size <= MAX_SHORT) return bytes
                text = text.dropLast(1)
            }
        }

        companion object {
            fun fromBytes(bytes: ByteArray): ShortMessage {
                // Requires at least the marker and id (5 bytes) and at most 20 bytes; the payload
                // may be empty.
                require(bytes.size in (1 + DevId.LENGTH)..MAX_SHORT) { "Invalid message size ${bytes.size}" }
                val text = String(bytes, Charsets.UTF_8)
                val command = CommandType.values().firstOrNull { it.marker == text[0] }
                    ?: throw IllegalArgumentException("Unknown command ${text[0]}")
                // Chars 1 to 4 are the device id and the rest is the payload. A malformed id
                // throws from DevId's init.
                return ShortMessage(DevId(text.substring(1, 1 + DevId.LENGTH)), command, text.substring(1 + DevId.LENGTH))
            }
        }
    }

    sealed class LongMessage {
        /**
         * Writes one marker char from types, then this subclass's JSON. markerOf finds every one
         * of the six subclasses in types.
         */
        fun toBytes(): ByteArray = (markerOf(javaClass).toString() + mapper.writeValueAsString(this)).toByteArray(Charsets.UTF_8)

        companion object {
            // Both encoding and parsing read this list, so a new subclass needs an entry here.
            private val types = listOf('B' to CardsBundle::class.java, 'G' to GameRoom::class.java, 'N' to NextRound::class.java,
                'R' to RoundResult::class.java, 'M' to MatchResult::class.java, 'T' to TextMessage::class.java)

            /** The type that takes long to arrive: its first chunk shows the waiting state. */
            val idleMarker = 'B'

            private fun markerOf(type: Class<*>) = types.first { it.second == type }.first

            fun fromBytes(bytes: ByteArray): LongMessage {
                // The first byte is taken as the marker; an empty array throws before any lookup.
                val type = types.firstOrNull { it.first == bytes[0].toChar() }?.second
                    ?: throw IllegalArgumentException("Unknown message type ${bytes[0].toChar()}")
                // Jackson parses from offset 1 for size - 1 bytes, which skips the marker.
                return mapper.readValue(bytes, 1, bytes.size - 1, type)
            }

            /** One byte no data chunk holds: JSON escapes control characters. */
            fun endOfMessage() = byteArrayOf(4)

            fun endMarker() = endOfMessage()
        }
    }

    data class CardsBundle(val data: PlayerStatsBundle) : LongMessage()

    data class GameRoom(val name: String, val players: List<Player>) : LongMessage() {
        data class Player(val name: String, val id: DevId)
    }

    data class NextRound(val players: List<Player>, val disabledAttrs: List<Int>, val roundTimeSec: Int, val roundNumber: Int) : LongMessage() {
        data class Player(val name: String, val id: DevId, val active: Boolean, val cardId: String?, val cardsLeft: Int)
    }

    data class RoundResult(val attrId: String, val roundNumber: Int, val players: List<Player>) : LongMessage() {
        data class Player(val name: String, val id: DevId, val cardId: String?, val cardsLeft: Int, val winning: Boolean)
    }

    data class MatchResult(val players: List<Player>) : LongMessage() {
        data class Player(val name: String, val id: DevId, val winning: Boolean)
    }

    data class TextMessage(val text: String) : LongMessage()
}
