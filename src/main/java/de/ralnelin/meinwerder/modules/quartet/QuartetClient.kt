/*
 * Connects one quartet player to a game: incoming long messages from the game host are turned into
 * `QuartetEvent`s on `states`, and the player's actions go out as `ShortMessage`s on the message
 * processor. Whatever transport the caller uses must subscribe to the message processor and pass
 * incoming traffic to `onMessageStarted`, `onMessage` and `onError`. Calling `joinRoom` also
 * starts a keep-alive message once a second. A `MatchResult` completes the state stream. `dispose`
 * completes both streams and stops the keep-alive.
 */
package de.ralnelin.meinwerder.modules.quartet

import app.util.RxBus
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.processors.BehaviorProcessor
import java.util.concurrent.TimeUnit
import app.common.util.ioio
import app.common.util.logd

class QuartetClient(
    private val analyticsManager: AnalyticsTracker,
    private val gameTypeInfo: QuartetSettings,
    id: BleModel.DevId? = null) : Disposable {

    val ownDevId: BleModel.DevId = BleModel.DevId()
    /**
     * When no id is passed, the client reports its own id in `GameRoomEvent`s.
     */
    private val deviceId = id ?: ownDevId
    /**
     * Both processors are `BehaviorProcessor`s, so a late subscriber still gets the latest event
     * or message.
     */
    private val stateProcessor = BehaviorProcessor.create<QuartetEvent>()
    private val messageProcessor = BehaviorProcessor.create<BleModel.ShortMessage>()
    /**
     * A value of zero means no round has started, so the analytics below run only on the first
     * `NextRound`.
     */
    private var roundStartMillis = 0L
    private var roundNumber = 0
    private var keepAlive = Disposables.empty()
    private var disposed = false
    private var matchEnded = false
    /**
     * Set by each `RoundResult` and passed into the next `RoundEvent`.
     */
    private var draw = false

    val states: Flowable<QuartetEvent>
        get() = stateProcessor

    var playerStats: TeamcenterApi.PlayerStatsBundle? = null
        private set

    fun getMessageProcessor(): Flowable<BleModel.ShortMessage> = messageProcessor

    fun onMessageStarted(startByte: Char) {
        logd("CLIENT: message started $startByte")
        when (startByte) {
            BleModel.LongMessage.idleMarker -> stateProcessor.onNext(QuartetEvent.IdleEvent)
        }
    }

    fun onMessage(message: BleModel.LongMessage) {
        logd("CLIENT: message received $message")
        val messageEvent = when (message) {
            is BleModel.CardsBundle -> {
                playerStats = message.data
                QuartetEvent.CardsBundleEvent(message)
            }
            is BleModel.GameRoom -> QuartetEvent.GameRoomEvent(message, deviceId)
            is BleModel.NextRound -> {
                if (roundStartMillis == 0L) {
                    roundStartMillis = System.currentTimeMillis()
                    when (gameTypeInfo) {
                        is QuartetSettings.FlagSetting -> analyticsManager.onIndexChanged(message.players.size)
                        is QuartetSettings.DifficultySetting -> analyticsManager.trackDifficulty(gameTypeInfo.difficulty.name.toLowerCase())
                    }
                }
                roundNumber = message.roundNumber
                QuartetEvent.RoundEvent(message, draw)
            }
            is BleModel.RoundResult -> {
                // For example, two players marked winning gives `draw = true`, while exactly one
                // gives `false`.
                draw = message.players.count { it.winning } > 1
                QuartetEvent.RoundResultsEvent(message, draw)
            }
            is BleModel.MatchResult -> {
                // Whole seconds since the first round, truncated, so 61500 ms gives 61.
                val roundTime = (System.currentTimeMillis() - roundStartMillis) / 1000
                // The guard keeps a repeated `MatchResult` from sending analytics twice.
                if (!matchEnded) {
                    matchEnded = true
                    when (gameTypeInfo) {
                        is QuartetSettings.FlagSetting -> analyticsManager.onTimestamp(roundTime)
                        is QuartetSettings.DifficultySetting -> analyticsManager.onDelay(roundTime)
                    }
                }

                // Uses `ownDevId`, not `deviceId`; if that id is not in the list, the match counts
                // as lost.
                val winning = message.players.find { it.id == ownDevId }?.winning ?: false
                stateProcessor.onNext(QuartetEvent.MatchResultsEvent(winning))
                // Completing here means no later state events reach subscribers.
                stateProcessor.onComplete()
                return
            }
            is BleModel.TextMessage -> {
                // Chat text goes to the app bus and never appears on `states`.
                RxBus.get().send(message)
                return
            }
            else -> {
                // An unknown message type ends the state stream with an error instead of being
                // ignored.
                stateProcessor.onError(
                    IllegalArgumentException("Message not supported by clent: ${message::class.java.simpleName}")
                )
                return
            }
        }

        stateProcessor.onNext(messageEvent)
    }

    fun joinRoom(playerName: String) {
        logd("CLIENT: send join room")
        messageProcessor.onNext(BleModel.ShortMessage(ownDevId, BleModel.CommandType.JOIN, playerName))
        startKeepAlive()
    }

    fun sendRoundResultsReady() {
        logd("CLIENT: send round result ready (continue)")
        messageProcessor.onNext(
            BleModel.ShortMessage(
                ownDevId,
                BleModel.CommandType.CLIENT_ROUND_RESULTS_READY,
                roundNumber.toString()
            )
        )
    }

    fun selectAttribute(attrId: String) {
        logd("CLIENT: send select attr")

        // The attribute is sent as its index in the bundle. An unknown id gives index -1, which is
        // sent as "-1".
        val attrPos = checkNotNull(playerStats) { "Cards bundle has to be initialised" }
            .attributes.indexOfFirst { it.id == attrId }

        messageProcessor.onNext(
            BleModel.ShortMessage(
                ownDevId,
                BleModel.CommandType.SELECT_ATTR,
                attrPos.toString()
            )
        )
    }

    fun onError(error: Throwable) {
        stateProcessor.onError(error)
    }

    private fun startKeepAlive() {
        // Disposing the old timer first stops repeated `joinRoom` calls from stacking up several
        // keep-alive streams.
        keepAlive.dispose()
        // With an initial delay of 0, the first keep-alive is sent at once and then one follows
        // every 1000 ms.
        keepAlive = Flowable.interval(0, 1000, TimeUnit.MILLISECONDS).ioio()
            .subscribe {
                logd("CLIENT: Send keep alive")
                val msg = BleModel.ShortMessage(ownDevId, BleModel.CommandType.KEEP_ALIVE)
                messageProcessor.onNext(msg)
            }
    }

    override fun dispose() {
        disposed = true
        stateProcessor.onComplete()
        messageProcessor.onComplete()
        keepAlive.dispose()
    }

    override fun isDisposed(): Boolean = disposed

}
