/*
 * Drives the lobby screen of a quartet game, either creating a room from a RoomConfig or joining
 * one found by a Bluetooth scan. onViewCreated builds a LobbyView with callbacks for name entry,
 * starting, leaving and kicking. It then calls observePlayerStats, which waits for the first
 * combined result of the cardback fetch and the stats bundle, creates or joins the room, and only
 * then starts observeGameState. Room events refresh the lobby; any other state swaps in
 * QuartetLoadingFragment. Three disposables hold the stats, state and kick-dialog subscriptions;
 * each is disposed before it is replaced, and all are disposed in onDestroyView.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.ads.CardbackProvider
import de.ralnelin.meinwerder.modules.player_stats.PlayerStatsManager
import de.ralnelin.meinwerder.modules.quartet.BleModel
import de.ralnelin.meinwerder.modules.quartet.QuartetEvent
import de.ralnelin.meinwerder.modules.quartet.QuartetFragment
import de.ralnelin.meinwerder.modules.quartet.RoomConfig
import de.ralnelin.meinwerder.modules.quartet.multiplayer.BleGameRoomScanner
import de.ralnelin.meinwerder.modules.quartet.multiplayer.BluetoothHelper
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.ralnelin.meinwerder.ui.QuartettGameplayActivity
import de.weserkurier.meinwerder.R
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_quartet_room_setup.*
import app.common.util.ioMain
import app.common.util.loge
import app.common.util.toast
import app.common.util.with

class RoomSetupFragment : BaseFragment2(R.layout.fragment_quartet_room_setup) {

    companion object {
        /**
         * Each factory sets only one argument key, so the other lazy argument below reads as null.
         */
        fun newCreateInstance(createRoom: RoomConfig) = RoomSetupFragment()
            .with("ARG_CREATE_ROOM" to createRoom)
        fun newJoinInstance(joinRoom: BleGameRoomScanner.RoomData) = RoomSetupFragment()
            .with("ARG_JOIN_ROOM" to joinRoom)
    }

    @Inject
    lateinit var gameManager: QuartetFragment
    @Inject
    lateinit var playerStatsMgr: PlayerStatsManager
    @Inject
    lateinit var multiplayerManager: BluetoothHelper
    @Inject
    lateinit var cardbackAdsDataSource: CardbackProvider

    /**
     * Null when the create factory was used; arguments!! throws if the fragment has no arguments
     * bundle at all.
     */
    private val argJoinRoom: BleGameRoomScanner.RoomData? by lazy {
        arguments!!.getParcelable<BleGameRoomScanner.RoomData>("ARG_JOIN_ROOM")
    }
    private val argCreateRoom: RoomConfig? by lazy {
        arguments!!.getParcelable<RoomConfig>("ARG_CREATE_ROOM")
    }

    /**
     * Assigned in onViewCreated; callbacks that touch it before then throw
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: LobbyView

    /**
     * Starting as empty disposables lets dispose() run safely before the first real subscription.
     */
    private var gameStateSubscription: Disposable = Disposables.empty()
    private var statsSubscription: Disposable = Disposables.empty()
    private var dialogSubscription: Disposable = Disposables.empty()

    private fun submitPlayerName() {
        val name = uiInputPlayerName.text.toString()
        // The trimmed length decides validity, so " a " (trimmed "a", length 1) is rejected, but
        // the untrimmed text is what gets passed to joinRoom.
        if (name.trim().length >= 2) {
            uiInputPlayerNameLayout.error = null
            gameManager.joinRoom(name)
            presenter.setJoinPending(true)
        } else {
            uiInputPlayerNameLayout.error = getString(R.string.quartet_field_required)
        }
    }

    fun showKickDialog(player: BleModel.GameRoom.Player) {
        AlertDialog.Builder(activity).apply {
            setTitle(getString(R.string.quartett_lobby_kick_title, player.name))
            setMessage(getString(R.string.quartett_lobby_kick_message, player.name))
            setPositiveButton(R.string.quartett_lobby_kick_btn) { _, _ ->
                gameManager.sendToDevice(player.id)
            }
            setNegativeButton(R.string.quartett_lobby_kick_cancel, null)
            // Disposing the previous holder dismisses any earlier kick dialog, so at most one
            // stays open, and onDestroyView dismisses the current one.
            val dialog = show()
            dialogSubscription.dispose()
            dialogSubscription = Disposables.fromAction { dialog.dismiss() }
        }
    }

    fun observeGameState() {
        gameStateSubscription.dispose()
        // Disposing first keeps repeated calls, such as after a stats retry, from stacking
        // subscriptions.
        gameStateSubscription = gameManager.states.ioMain().subscribe({ state ->
            if (state is QuartetEvent.GameRoomEvent) {
                presenter.showRoom(state, gameManager.devId)
            } else {
                // Any state other than a GameRoomEvent ends the lobby and hands over to the
                // loading screen.
                fragmentManager!!.beginTransaction()
                    .remove(this@RoomSetupFragment)
                    .replace(R.id.uiFragmentContainer, QuartetLoadingFragment())
                    .commit()
            }
        }, { error ->
            loge("Disconnected from the game", error)
            // A stream error is treated as a lost connection: the user is told and the screen is
            // backed out of.
            toast(R.string.quartet_msg_conn_refused)
            activity?.onBackPressed()
        })
    }

    fun observePlayerStats() {
        statsSubscription.dispose()
        // combineLatest emits only once both sources have produced a value; the cardback Boolean
        // is discarded and only the stats bundle is passed on.
        statsSubscription = Flowable.combineLatest(cardbackAdsDataSource.fetchCardback(),
            playerStatsMgr.getPlayerStatsBundle(),
            BiFunction { _: Boolean, bundle: TeamcenterApi.PlayerStatsBundle -> bundle })
            .take(1)
            .ioMain()
            .subscribe({ bundle ->
                if (argCreateRoom != null) {
                    // If both arguments were present, creating takes priority over joining.
                    gameManager.createRoom(argCreateRoom!!, bundle)
                } else if (argJoinRoom != null) {
                    gameManager.joinDevice(argJoinRoom!!.devId)
                }
                // State observation starts only after createRoom or joinDevice has been called.
                observeGameState()
            }, { error ->
                loge("Error retrieving player stats bundle", error)
                // Retry re-runs this whole method, which disposes the failed subscription first.
                showRetryPopupAlert(onCancel = { closeScreen() }, onRetry = { observePlayerStats() })
            })
    }

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    override fun onDestroyView() {
        gameStateSubscription.dispose()
        statsSubscription.dispose()
        dialogSubscription.dispose()
        super.onDestroyView()
    }

    /**
     * The app bar is visible while this fragment is resumed and hidden again from onStop.
     */
    override fun onResume() {
        super.onResume()
        (activity as? QuartettGameplayActivity)?.setAppBarHidden(false)
    }

    override fun onStop() {
        super.onStop()
        (activity as? QuartettGameplayActivity)?.setAppBarHidden(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = LobbyView(view,
            ::submitPlayerName,
            { gameManager.startRoom() },
            { activity?.onBackPressed() },
            ::showKickDialog)
        presenter.updateNameInput(argCreateRoom)
        // The join room's name is preferred, then the created room's, then an empty string.
        presenter.setRoomName(argJoinRoom?.roomName ?: argCreateRoom?.roomName ?: "")

        observePlayerStats()
    }
}
