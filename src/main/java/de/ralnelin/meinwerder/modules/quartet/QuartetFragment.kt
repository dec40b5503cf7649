/*
 * A view-less, retained fragment that holds at most one quartet game and lets screens drive it. It
 * can run a local single-player match with AI opponents, join a remote device through
 * `CentralClient`, or host a room through `BlePeripheral`. Each of these setups first calls
 * `disposeGame`, so starting one ends the game before it. The action methods pass calls on to the
 * current `QuartetClient` or `ServerGameLogic` and throw `IllegalStateException` when there is
 * none. Pause and resume are sent to the app bus only in single-player mode.
 */
package de.ralnelin.meinwerder.modules.quartet

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.ViewGroup
import app.util.RxBus
import de.ralnelin.meinwerder.base.BaseActivity
import de.ralnelin.meinwerder.modules.quartet.multiplayer.BlePeripheral
import de.ralnelin.meinwerder.modules.quartet.multiplayer.CentralClient
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.weserkurier.meinwerder.R
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.Random
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.common.util.logd

class QuartetFragment: Fragment() {

    /**
     * This is null after `joinDevice`, because the room logic then lives on the remote device, so
     * `startRoom` throws.
     */
    private var currentRoom: ServerGameLogic? = null
    private var currentGame: QuartetClient? = null
    /**
     * Owns the connection or session resources. After `createRoom` it is the `BlePeripheral` that
     * `sendToDevice` casts it to.
     */
    private var gameSubscription: Disposable = Disposables.empty()

    val playerStats
        get() = currentGame?.playerStats
    val devId
        get() = currentGame?.ownDevId ?: throw IllegalStateException("Game is not initialised")

    private var onPauseAction: () -> Unit = {}
    private var onResumeAction: () -> Unit = {}

    @Inject lateinit var analytics: AnalyticsTracker

    /**
     * The getter is read at call time, so a stream taken earlier keeps following the old client
     * after a new game starts.
     */
    val states: Flowable<QuartetEvent>
        get() = currentGame?.states ?: Flowable.error(IllegalStateException("Game not initialised yet!"))

    /**
     * Resets the lifecycle hooks as well, so a later pause does not send timer events for a game
     * that has ended.
     */
    private fun disposeGame() {
        currentRoom?.dispose()
        currentRoom = null

        currentGame?.dispose()
        currentGame = null

        gameSubscription.dispose()

        onPauseAction = {}
        onResumeAction = {}
    }

    @Synchronized fun startSinglePlayer(
        playersCount: Int,
        options: RoomConfig,
        cards: TeamcenterApi.PlayerStatsBundle
    ) {
        disposeGame()

        val serverLogic = ServerGameLogic(cards, options, context!!)
        val gameType = QuartetSettings.DifficultySetting(options.difficulty)
        val client = QuartetClient(analytics, gameType, BleModel.DevId())
        // Creates `playersCount` AI clients. On HARD they all share one fixed name, and otherwise
        // each takes a random player's last name. An empty `cards.players` list makes `nextInt(0)`
        // throw.
        val ai = (0 until playersCount).map {
            AiClient(
                when(options.difficulty) {
                    RoomConfig.Difficulty.HARD -> getString(R.string.quartett_singleplayer_ai_hard_playername)
                    else -> cards.players[Random().nextInt(cards.players.size)].last_name
                },
                options.difficulty
            )
        }
        val game = GameSession(serverLogic, client, ai)

        currentGame = client
        currentRoom = serverLogic

        // join and start the game after a short delay
        gameSubscription = CompositeDisposable(
            game,
            Flowable.timer(150, TimeUnit.MILLISECONDS).subscribe {
                // Joining inside the timer, before `startGame`, puts the local player into the
                // room before the match begins.
                client.joinRoom(options.playerNickname)
                serverLogic.startGame()
            },
            *ai.toTypedArray()
        )

        onPauseAction = { RxBus.get().send(GameTimer.PauseEvent) }
        onResumeAction = { RxBus.get().send(GameTimer.ResumeEvent) }
    }

    @Synchronized fun joinDevice(devId: BleModel.DevId) {
        disposeGame()

        val gameType = QuartetSettings.FlagSetting(false)
        val new = QuartetClient(analytics, gameType, devId)
        gameSubscription = CentralClient(
            activity!!.applicationContext,
            devId,
            new
        )
        currentGame = new
    }

    @Synchronized fun createRoom(options: RoomConfig, cards: TeamcenterApi.PlayerStatsBundle) {
        // Skips the rebuild only when a live room with equal options exists. `cards` is not
        // compared, so a different bundle with the same options keeps the old room.
        if (currentRoom?.roomConfig == options && currentRoom != null && !currentRoom!!.isDisposed()) {
            logd("Skipping room creation - room already created!")
            return
        }

        disposeGame()

        val new = ServerGameLogic(cards, options, context!!)
        val gameType = QuartetSettings.FlagSetting(true)
        // No id is given, so this client reports its own id as the device id.
        val client = QuartetClient(analytics, gameType)
        val periphery = BlePeripheral(activity!!.applicationContext, new, client)
        gameSubscription = periphery
        currentRoom = new
        currentGame = client
    }

    fun joinRoom(playerName: String) {
        // `joinRoom` returns `Unit`, so the `?: throw` fires only when `currentGame` is null. The
        // same holds for the other action methods below.
        currentGame?.joinRoom(playerName)
            ?: throw IllegalStateException("Game is not initialised")
    }

    /**
     * Works only while this device hosts a room through `createRoom`, and throws otherwise.
     */
    fun sendToDevice(deviceId: BleModel.DevId) {
        ((gameSubscription as? BlePeripheral)
            ?: throw IllegalStateException("Game is not initialised")).kickDevice(deviceId)
    }

    fun selectAttribute(attrId: String) {
        currentGame?.selectAttribute(attrId)
            ?: throw IllegalStateException("Game is not initialised")
    }

    fun continueRound() {
        currentGame?.sendRoundResultsReady()
            ?: throw IllegalStateException("Game is not initialised")
    }

    fun startRoom() {
        currentRoom?.startGame()
            ?: throw IllegalStateException("Game is not initialised")
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        (context as BaseActivity).component.inject(this)
        // A retained instance keeps the running game through activity recreation. Because of that,
        // `onDestroy` ends the game only when the fragment itself goes away.
        retainInstance = true
    }

    /**
     * Returning null gives this fragment no UI; it only holds game state.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Nothing? =
        null

    override fun onDestroy() {
        disposeGame()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        onPauseAction()
    }

    override fun onResume() {
        super.onResume()
        onResumeAction()
    }

}
