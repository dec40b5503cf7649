/*
 * Runs the on-screen quartet game by subscribing to the game manager's state stream and turning
 * each round, round-result and match-result event into view models for GameplayView. Card and
 * attribute details come from the PlayerStatsBundle argument and are matched to events by card and
 * attribute ids. View actions (choosing a stat, continuing, showing a card back) go back to the
 * game manager or start an ad request. The presenter is built in onViewCreated before the stream
 * is subscribed, and onDestroyView disposes both subscriptions and the presenter.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import com.crashlytics.android.Crashlytics
import dagger.Lazy
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.ads.BineosApi
import de.ralnelin.meinwerder.modules.ads.CardbackProvider
import de.ralnelin.meinwerder.modules.ads.requestAd
import de.ralnelin.meinwerder.modules.auth.SessionInfoProvider
import de.ralnelin.meinwerder.modules.quartet.BleModel
import de.ralnelin.meinwerder.modules.quartet.GameTimer
import de.ralnelin.meinwerder.modules.quartet.QuartetEvent
import de.ralnelin.meinwerder.modules.quartet.QuartetFragment
import de.ralnelin.meinwerder.modules.quartet.errors.DetailedException
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.ralnelin.meinwerder.ui.quartet.views.QuartettPlayerTableVM
import de.ralnelin.meinwerder.ui.quartet.views.QuartettCardVM
import de.ralnelin.meinwerder.ui.quartet.views.QuartettCardsPreviewVM
import de.ralnelin.meinwerder.ui.quartet.views.QuartettResultsVM
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import app.common.util.arg
import app.common.util.ioMain
import app.common.util.loge
import app.common.util.logw
import app.common.util.toast
import app.common.util.with

class QuartetGameFragment : BaseFragment2(R.layout.fragment_quartet_gameplay) {

    /**
     * Supplies the states stream, devId (the id of this device's player in events),
     * selectAttribute and continueRound.
     */
    @Inject lateinit var gameManager: QuartetFragment
    /**
     * Wrapped in Lazy, so the API object is only obtained on the first get() inside
     * loadPositionAds.
     */
    @Inject lateinit var bineosApi: Lazy<BineosApi>
    @Inject lateinit var cardbackAdsDataSource: CardbackProvider
    @Inject lateinit var userParametersManager: SessionInfoProvider

    /**
     * Read from the fragment arguments under argKey, as stored by newInstance. It is the only
     * source for cards and attribute definitions, which events refer to by id.
     */
    private val argCardsBundle: TeamcenterApi.PlayerStatsBundle by arg(argKey)

    /**
     * Assigned in onViewCreated. onDestroyView and every state and timer callback use it, so none
     * of them may run before the view is created.
     */
    lateinit var presenter: GameplayView

    /**
     * Starts as an empty disposable so dispose() can be called unconditionally before the first
     * real subscription exists.
     */
    private var gameStateSubscription: Disposable = Disposables.empty()
    private var timerSubscription: Disposable = Disposables.empty()

    companion object Factory {
        val argKey = "ARG_CARDS_BUNDLE"

        // Stores the bundle under argKey, which is where argCardsBundle later reads it.
        fun newInstance(cardsBundle: TeamcenterApi.PlayerStatsBundle) = QuartetGameFragment().with(
            argKey to cardsBundle
        )
    }

    override fun inject(component: UiInjector) = component.inject(this)

    /**
     * Shows a leave-game confirmation and always returns true. Quit finishes the hosting activity,
     * and cancel only closes the dialog.
     */
    override fun isEnabled(): Boolean {
        val dialog = AlertDialog.Builder(activity!!)
            .setTitle(R.string.quartett_game_leave)
            .setMessage(R.string.quartett_game_leave_msg)
            .setPositiveButton(R.string.quit) { dialog_, which -> activity!!.finish() }
            .setNegativeButton(R.string.game_quit_cancel, NoOpClickListener)
            .show()

        // Plug to the subscriptions
        subscriptions.dispose()
        // The previous base-class subscriptions are disposed first. The replacement dismisses the
        // dialog when it is disposed, so the dialog closes together with whatever later disposes
        // subscriptions.
        subscriptions = Disposables.fromAction { dialog.dismiss() }

        return true
    }

    override fun onDestroyView() {
        // The streams are disposed before the presenter, so no late game or timer emission reaches
        // an already disposed presenter.
        gameStateSubscription.dispose()
        timerSubscription.dispose()
        presenter.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view reports a chosen stat, and only its id is passed to the game manager.
        val selectCardMetricAction: (QuartettCardVM.Stat) -> Unit = { gameManager.selectAttribute(it.id) }
        val resultsOkAction: () -> Unit = { gameManager.continueRound() }
        val loadCardbackAdAction: () -> Unit = { loadPositionAds() }

        presenter = GameplayView(
            view = view,
            onStatSelected = selectCardMetricAction,
            onContinueSelected = resultsOkAction,
            onCardbackShow = loadCardbackAdAction
        )

        // Subscribing only after presenter is assigned keeps the lateinit field initialised for
        // every emission.
        observeGameState()
    }

    /**
     * Returns null without requesting anything when no creative id is cached. A cached id that is
     * not numeric makes toLong throw. For a cached id of "42" the ad key is "42:pos", and the
     * session token is sent as uuid.
     */
    fun loadPositionAds(): Disposable? {
        return cardbackAdsDataSource.cachedCreativeId
            ?.toLong()
            ?.let { salesReportId ->
                userParametersManager.getSessionToken()
                    .flatMapSingle { bineosApi.get().requestAd("$salesReportId:pos", uuid = it) }
                    .ioMain()
                    .subscribe()
            }
    }

    fun observeGameState() {
        // disabledAttrs holds indices into cardsBundle.attributes, and out-of-range indices are
        // skipped. With 3 attributes and disabledAttrs [0, 5], only attribute 0 is disabled. The
        // card is enabled only when a current player exists and its active flag is true.
        val playerCardViewMapper: (BleModel.NextRound, TeamcenterApi.PlayerStatsBundle, BleModel.NextRound.Player?, TeamcenterApi.PlayerStatsBundle.PlayerCard) -> QuartettCardVM = { nextRound, cardsBundle, currentPlayer, bundleCard ->
            val disabledAttributes = mutableListOf<TeamcenterApi.PlayerStatsBundle.AttributeDef>()
            nextRound.disabledAttrs.forEach { i ->
                cardsBundle.attributes.getOrNull(i.toInt())?.let { disabledAttributes.add(it) }
            }

            QuartettCardVM.create(
                playerCard = bundleCard,
                disabledAttrs = disabledAttributes,
                attributes = cardsBundle.attributes,
                enabled = currentPlayer?.run { active == true } ?: false
            )
        }

        // The old subscription is disposed first, so calling this again never leaves two streams
        // driving the same presenter.
        gameStateSubscription.dispose()
        gameStateSubscription = gameManager
            .states
            .ioMain()
            .subscribe({ state ->
                when (state) {
                    is QuartetEvent.RoundEvent -> {
                        val nextRound = state.round
                        // Null when no player in the round carries this device's id.
                        val currentPlayer = nextRound.players.firstOrNull { it.id == gameManager.devId }

                        // Fetch current player's card
                        val cardPickedUp = argCardsBundle
                            .players
                            .firstOrNull { playerCard -> playerCard.id == currentPlayer?.cardId }
                            ?.let { playerCard -> playerCardViewMapper(nextRound, argCardsBundle, currentPlayer, playerCard) }

                        // When this device's card is in the bundle, the playable card is shown.
                        // Otherwise every card already picked up is previewed.
                        if (cardPickedUp != null) {
                            presenter.startRound(
                                card = cardPickedUp,
                                rounds = nextRound.players.size
                            )
                        } else {
                            // Players whose cardId has no match in the bundle are silently left
                            // out of the preview.
                            val playersWithPickedUpCards = nextRound.players.filter { it.cardId != null }
                            val pickedUpCards = mutableListOf<QuartettCardsPreviewVM>()
                            for (player in playersWithPickedUpCards) {
                                argCardsBundle
                                    .players
                                    .firstOrNull { playerCard -> playerCard.id == player.cardId }
                                    ?.let { playerCard -> playerCardViewMapper(nextRound, argCardsBundle, currentPlayer, playerCard) }
                                    ?.let { QuartettCardsPreviewVM(player.name, it) }
                                    ?.let { pickedUpCards.add(it) }
                            }

                            presenter.showCardPreview(pickedUpCards)
                        }

                        // Show current round number
                        presenter.showRound(nextRound.roundNumber)

                        // Map players
                        val players = nextRound.players.sortedBy { it.id.toString() }.map {
                            QuartettPlayerTableVM.createPlayerFromNextRound(
                                model = it,
                                isDraw = state.isDraw,
                                isCurrentPlayer = it.id == gameManager.devId
                            )
                        }

                        // Finally, show the ranks table
                        presenter.showPlayerTable(QuartettPlayerTableVM(
                            player1 = players[0],
                            player2 = players[1],
                            player3 = players.getOrNull(2),
                            player4 = players.getOrNull(3)
                        ))

                        // roundTimeSec is converted to milliseconds, so 10 seconds becomes 10000.
                        startTimer(nextRound.roundTimeSec * 1000L)
                    }

                    // Handle resulted round
                    is QuartetEvent.RoundResultsEvent -> {
                        val roundResults = state.roundResults

                        // Throws IllegalStateException when the card, the attribute definition or
                        // the card's value for roundResults.attrId is missing from the bundle.
                        // That exception ends up in the error handler below.
                        val playerResultMapper: (BleModel.RoundResult.Player) -> QuartettResultsVM.PlayerResult = { playerModel ->
                            val cardsBundlePlayer = argCardsBundle.players.firstOrNull { bundlePlayer -> bundlePlayer.id == playerModel.cardId }
                                ?: throw IllegalStateException("Player card not found in PlayerStatsBundle! (Card id: ${playerModel.cardId})")
                            val attrDef = argCardsBundle.attributes.firstOrNull { attrDef -> attrDef.id == state.roundResults.attrId }
                                ?: throw IllegalStateException("Attribute definition could not be found in PlayerStatsBundle! (Attr id: ${state.roundResults.attrId})")
                            val attrVal = cardsBundlePlayer.attributes.firstOrNull { attrDef -> attrDef.id == state.roundResults.attrId }
                                ?: throw IllegalStateException("Attribute is not found for selected player! (Attr id: ${state.roundResults.attrId}, Card id: ${playerModel.cardId})")

                            QuartettResultsVM.PlayerResult(
                                userName = playerModel.name,
                                playerPhotoUrl = cardsBundlePlayer.profile_img_url,
                                playerName = "${cardsBundlePlayer.first_name} ${cardsBundlePlayer.last_name}",
                                playerNumber = cardsBundlePlayer.player_number.toString(),
                                winningHigh = attrDef.winning == TeamcenterApi.PlayerStatsBundle.AttributeDef.WINNING_HIGH,
                                attrName = attrDef.name,
                                attrVal = attrVal.value,
                                attrUnit = attrDef.unit,
                                winner = playerModel.winning,
                                isDraw = state.isDraw,
                                currentPlayer = playerModel.id == gameManager.devId
                            )
                        }
                        // The outcome is judged from this device's player only. A missing player
                        // counts as not winning.
                        val devPlayer = roundResults.players.firstOrNull { player -> player.id == gameManager.devId }
                        val victory = devPlayer?.winning == true
                        // Treated as finished when this player has no cards left or is absent
                        // (null becomes 0). Finishing hides the continue button.
                        val finish = (devPlayer?.cardsLeft ?: 0) == 0
                        val playersWithCards = roundResults.players.filter { it.cardId != null }
                        // A draw means more than one player holding a card is marked winning. This
                        // local value is used for the outcome and the table, while each
                        // PlayerResult uses state.isDraw.
                        val isDraw = playersWithCards.count { it.winning } > 1
                        // Examples: two winners including this player give DRAW, two winners
                        // excluding it give DRAW_LOST, and a single win by this player gives WON.
                        val roundResult = when {
                            isDraw && victory -> QuartettResultsVM.RoundOutcome.DRAW
                            !victory && isDraw -> QuartettResultsVM.RoundOutcome.DRAW_LOST
                            victory -> QuartettResultsVM.RoundOutcome.WON
                            else -> QuartettResultsVM.RoundOutcome.LOST
                        }

                        // Slots 1 and 2 require at least two players with cards. Slots 3 and 4 are
                        // filled only when such players exist.
                        presenter.showResults(QuartettResultsVM(
                            roundResult = roundResult,
                            hideContinueBtn = finish,
                            slot1 = playerResultMapper(playersWithCards[0]),
                            slot2 = playerResultMapper(playersWithCards[1]),
                            slot3 = playersWithCards.getOrNull(2)?.run { playerResultMapper(this) },
                            slot4 = playersWithCards.getOrNull(3)?.run { playerResultMapper(this) }
                        ))

                        // The result position (index + 1) comes from the order of
                        // roundResults.players before the re-sort by id. That sort gives the same
                        // slot order as the round table.
                        val players = roundResults.players
                            .mapIndexed { index, player ->
                                QuartettPlayerTableVM.createPlayerFromRoundResult(
                                    model = player,
                                    roundResultPosition = index + 1,
                                    isDraw = isDraw,
                                    isCurrentPlayer = player.id == gameManager.devId
                                )
                            }
                            .sortedBy { it.id.toString() }

                        presenter.showPlayerTable(QuartettPlayerTableVM(
                            player1 = players[0],
                            player2 = players[1],
                            player3 = players.getOrNull(2),
                            player4 = players.getOrNull(3)
                        ))

                        // Without an argument the default of 9500 ms is used as the pause between
                        // results and the next round.
                        startTimer()
                    }

                    // Dismiss game fragment
                    is QuartetEvent.MatchResultsEvent -> {
                        // Swaps the game for the winner or loser screen. The !! throws if the
                        // fragment has no fragment manager at that moment.
                        fragmentManager!!.beginTransaction()
                            .replace(
                                R.id.uiFragmentContainer,
                                if (state.won) QuartetWinnerFragment() else QuartetLostFragment()
                            )
                            .commit()
                    }

                    is QuartetEvent.IdleEvent,
                    is QuartetEvent.CardsBundleEvent -> {
                        // Do nothing, just ignore and wait for an actual game state
                    }

                    is QuartetEvent.GameRoomEvent -> logw("Got room update message after game was started")

                    else -> throw UnsupportedOperationException("GameState update not supported (class name: ${state.javaClass.simpleName})")
                }
            }, { error ->
                Crashlytics.logException(DetailedException("Player was disconnected from the game", error))
                // Reached on stream errors and on any exception thrown while handling a state.
                // Each ends the game for this player.
                loge("Disconnected from the game", error)
                toast(R.string.quartet_msg_conn_refused)
                // The activity may already be gone, so the safe call skips finishing then.
                activity?.finish()
            })
    }

    /**
     * Restarts the countdown, disposing any running timer so only one drives updateTimer.
     */
    fun startTimer(roundTimeMillis: Long = 9500) {
        timerSubscription.dispose()
        timerSubscription = GameTimer
            .pausableElapsedTimer(45L, roundTimeMillis)
            .ioMain()
            .subscribe { timeElapsedMs ->
                // Progress in thousandths of the round time
                val progress = (1000 * timeElapsedMs / roundTimeMillis).toInt()
                // Integer division truncates. With roundTimeMillis 10000 and 2500 ms elapsed,
                // progress is 250 and secondsLeft is 7.
                val secondsLeft = ((roundTimeMillis - timeElapsedMs) / 1000).toInt()
                presenter.updateTimer(progress, secondsLeft)
            }
    }

    /**
     * Stateless shared listener for the cancel button. With AlertDialog the button click itself
     * closes the dialog, so nothing else is needed.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }
}
