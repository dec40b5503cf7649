/*
 * Hosts a quartet match on the serving device: it collects joining players, deals rounds through a
 * RoundDealer and publishes every state change on one BehaviorProcessor, so a late subscriber
 * first gets the latest message. Commands arrive through handleCommand, and published messages
 * choose what runs in a single timer slot, so room broadcasts, round countdowns and result pauses
 * replace one another instead of overlapping. The expected order is players joining, then
 * startGame, then the CardsBundle coming back through onCardsBundle to open round one. A
 * MatchResult completes the stream and disposes the object.
 */
package de.ralnelin.meinwerder.modules.quartet

import android.content.Context
import de.ralnelin.meinwerder.modules.quartet.BleModel.CardsBundle
import de.ralnelin.meinwerder.modules.quartet.BleModel.CommandType
import de.ralnelin.meinwerder.modules.quartet.BleModel.DevId
import de.ralnelin.meinwerder.modules.quartet.BleModel.GameRoom
import de.ralnelin.meinwerder.modules.quartet.BleModel.LongMessage
import de.ralnelin.meinwerder.modules.quartet.BleModel.MatchResult
import de.ralnelin.meinwerder.modules.quartet.BleModel.NextRound
import de.ralnelin.meinwerder.modules.quartet.BleModel.RoundResult
import de.ralnelin.meinwerder.modules.quartet.BleModel.ShortMessage
import de.ralnelin.meinwerder.modules.quartet.BleModel.TextMessage
import de.ralnelin.meinwerder.modules.quartet.round.JoinedPlayer
import de.ralnelin.meinwerder.modules.quartet.round.RoundDealer
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.weserkurier.meinwerder.R
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.processors.BehaviorProcessor
import java.util.Random
import java.util.concurrent.TimeUnit
import app.common.util.ioio
import app.common.util.logd

class ServerGameLogic(
    private val cards: TeamcenterApi.PlayerStatsBundle,
    val roomConfig: RoomConfig,
    private val context: Context
) : Disposable {
    companion object {
        /**
         * Pause after a RoundResult before the next round or the match result is published.
         */
        private const val RESULTS_TIME_MS = 10_000L
        /**
         * Period of the GameRoom announcement while the room waits for startGame.
         */
        private const val ROOM_INFO_INTERVAL_MS = 3_000L
    }

    private val random = Random()
    /**
     * Null until startGame and again after dispose; isOpen relies on that null to allow joins, and
     * every round call goes through ?. so it does nothing while null.
     */
    private var roundState: RoundDealer? = null
    private val messages = BehaviorProcessor.create<LongMessage>()
    val outputMessages: Flowable<LongMessage> get() = messages
    /**
     * Holds at most one running timer; each start method disposes the previous one first, so only
     * the newest schedule fires.
     */
    private var timerSubscription = Disposables.empty()
    private var disposed = false
    private val players = mutableListOf<JoinedPlayer>()

    /**
     * Counts down the round time given in seconds, e.g. 30 becomes 30000 ms, then lets the dealer
     * advance the round and publishes whatever it returns.
     */
    private fun startRoundTimer(roundTimeSec: Int) {
        timerSubscription.dispose()
        timerSubscription = GameTimer
            .elapsedTimer(roundTimeSec * 1000L)
            .ioio()
            .subscribe {
                publish(roundState?.advanceRound())
            }
    }

    private fun applyAttribute(def: TeamcenterApi.PlayerStatsBundle.AttributeDef) {
        publish(roundState?.endRound(def))
    }

    /**
     * Synchronized so timer callbacks and incoming commands publish one at a time. Null results
     * from the dealer are dropped and nothing is emitted once the stream completed; the message
     * type then picks the next timer: a RoundResult starts the results pause, a NextRound starts
     * its countdown and a MatchResult shuts the logic down.
     */
    @Synchronized
    private fun publish(message: LongMessage?) {
        if (message == null) return
        if (messages.hasComplete()) return
        messages.onNext(message)
        when (message) {
            is RoundResult -> startResultsTimer()
            is NextRound -> startRoundTimer(message.roundTimeSec)
            is MatchResult -> {
                (this@ServerGameLogic).logd("SERVER:L This is last message in communication channel, shutting down..."
                )
                messages.onNext(message)
                dispose()
            }
            else -> {}
        }
    }

    private fun nextRound() {
         // When the dealer has no further round and returns null, the final MatchResult is
         // published instead.
         publish(roundState?.nextRound() ?: roundState?.buildMatchResult())
    }

    private fun startResultsTimer() {
        timerSubscription.dispose()
        timerSubscription = GameTimer.elapsedTimer(RESULTS_TIME_MS)
            .ioio()
            .subscribe {
                nextRound()
            }
    }

    // Periodically announces the room and its joined players until the game starts
    private fun startRoomInfoBroadcast() {
        timerSubscription.dispose()
        // The initial delay of 0 sends the first GameRoom at once, then one every 3 seconds with
        // the players as listed at that tick.
        timerSubscription = Flowable
            .interval(0, ROOM_INFO_INTERVAL_MS, TimeUnit.MILLISECONDS)
            .ioio()
            .subscribe {
                publish(
                    GameRoom(
                        roomConfig.roomName,
                        players.map { GameRoom.Player(it.playerName, it.id) }
                    )
                )
            }
    }

    @Synchronized
    fun removePlayer(devId: DevId) {
        (this@ServerGameLogic).logd("SERVER: REMOVING PLAYER $devId")
        // The disconnect notice is sent directly on the stream, then the dealer's reaction to the
        // loss is published; the player is removed from the list afterwards in every case, even
        // when no match was found.
        val player = players.find { it.id == devId }
        if (player != null) {
            messages.onNext(TextMessage(context.getString(R.string.quartett_player_disconnected, player.playerName)))
            publish(roundState?.onPlayerDisconnected(player))
        }
        players.removeAll { it.id == devId }
    }

    /**
     * Only a CardsBundle has an effect: it opens the first round after GameSession has delivered
     * that bundle to every listener.
     */
    @Synchronized
    fun onCardsBundle(message: LongMessage) {
        if (message is CardsBundle) {
            nextRound()
        }
    }

    @Synchronized
    fun handleCommand(msg: ShortMessage): Boolean {
        when (msg.command) {
            CommandType.SELECT_ATTR -> {
                if (msg.devId == roundState?.activePlayer?.id) {
                    // The payload is an attribute index: "2" selects cards.attributes[2], while a
                    // non-number or out-of-range index gives null and the command is rejected.
                    val attribute = msg.payload.toIntOrNull()?.let { cards.attributes.getOrNull(it) }
                    if (attribute != null) {
                        applyAttribute(attribute)
                        return true
                    }
                }
            }
            CommandType.KEEP_ALIVE -> return true
            CommandType.JOIN -> {
                val existingPlayer = players.find { it.id == msg.devId }
                if (existingPlayer != null) {
                    logd("SERVER: player already connected!")
                } else {
                    if (isOpen) {
                        players.add(JoinedPlayer(msg.payload, msg.devId))
                        // Only the first join starts the periodic announcement; later joins appear
                        // at its next tick because it reads the live list.
                        if (players.size == 1) {
                            startRoomInfoBroadcast()
                        }
                        return true
                    }
                    logd("SERVER: room not open! Player not joined.")
                }
            }
            CommandType.ROOM_INFO -> return true
            CommandType.CLIENT_ROUND_RESULTS_READY -> {
                // Unknown senders are acknowledged but ignored; when confirmPlayer returns true,
                // the next round starts at once, and its NextRound replaces the running results
                // pause.
                val player = players.firstOrNull { it.id == msg.devId } ?: return true
                val roundOver = roundState?.confirmPlayer(player) ?: false
                if (roundOver) {
                    nextRound()
                    return true
                }
                return true
            }
        }
        return false
    }

    /**
     * Joins are allowed only while the player count is below BleModel.retryCount, no game has
     * started and the logic is not disposed.
     */
    val isOpen: Boolean
        get() = players.size < BleModel.retryCount && roundState == null && !isDisposed()

    fun startGame() {
        // Stops the room broadcast, builds the dealer from the joined players and publishes the
        // card bundle; the first round follows only when that bundle comes back through
        // onCardsBundle.
        timerSubscription.dispose()
        roundState = RoundDealer(cards, players, roomConfig)
        publish(CardsBundle(cards))
    }

    override fun dispose() {
        // Completing the stream first makes later publish calls return early; the timer is then
        // stopped and the dealer dropped, which also keeps isOpen false.
        messages.onComplete()
        timerSubscription.dispose()
        roundState = null
        disposed = true
    }

    override fun isDisposed(): Boolean = disposed
}
