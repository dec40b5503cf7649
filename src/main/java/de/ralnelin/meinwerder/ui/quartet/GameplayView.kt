/*
 * Drives the quartet gameplay screen by switching one layout between loading, the playable card,
 * round results and a card preview, and by rendering the round counter and the turn timer. The
 * round text is built from the last round number and a string resource that the most recent state
 * call chose. The first round start plays the deal animation through DealAnimationPresenter and
 * shows the card only after it completes, while later rounds show the card at once. The
 * roundStarted flag ties round start to timer updates, so progress is counted from the timer value
 * seen when the card appears.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import de.ralnelin.commons.view.LoadingLayout
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.ui.quartet.views.QuartettPlayerTableVM
import de.ralnelin.meinwerder.ui.quartet.views.QuartettCardView
import de.ralnelin.meinwerder.ui.quartet.views.QuartettCardVM
import de.ralnelin.meinwerder.ui.quartet.views.QuartettCardsPreviewVM
import de.ralnelin.meinwerder.ui.quartet.views.QuartettCardsPreviewView
import de.ralnelin.meinwerder.ui.quartet.views.QuartettPlayerTableView
import de.ralnelin.meinwerder.ui.quartet.views.QuartettResultsView
import de.ralnelin.meinwerder.ui.quartet.views.QuartettResultsVM
import de.ralnelin.meinwerder.ui.views.ButtonBottomLoading
import de.weserkurier.meinwerder.R
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import kotlin.math.max
import app.common.util.setGone
import app.common.util.setGoneOrVisible
import app.common.util.setInvisibleOrVisible
import app.common.util.setVisible

class GameplayView(
        private val view: View,
        onStatSelected: (QuartettCardVM.Stat) -> Unit,
        onCardbackShow: () -> Unit,
        private val onContinueSelected: () -> Unit) : Disposable {

    private val context = view.context!!
    private val dealAnimator: DealAnimationPresenter

    /**
     * Last round number passed to showRound; null until the first call, and the results and
     * preview screens redraw the round text only once it is set.
     */
    private var rounds: Int? = null
    /**
     * String resource for the round text: 0, the initial value, gives empty but visible text, null
     * hides the text, and any other id is formatted with the round number.
     */
    private var roundTextRes: Int? = 0
    private var firstRound = true
    /**
     * True from startRound until RoundStartConsumer runs; while it is set, updateTimer takes each
     * tick as the new baseline instead of counting progress.
     */
    private var roundStarted = false
    /**
     * Timer value at which the current card appeared; elapsed time is measured from here.
     */
    private var timerStart = 0
    private var disposed = false
    private var animationSubscription = Disposables.empty()

    init {
        setLoading(true)
        dealAnimator = DealAnimationPresenter(context,
                view.findViewById(ViewIds.uiGameplayShuffleAnim),
                view.findViewById(ViewIds.uiGameplayDealAnim))
        view.findViewById<QuartettCardView>(ViewIds.uiGameplayCard)
                .onStatClickListener = onStatSelected
        view.findViewById<QuartettCardView>(ViewIds.uiGameplayCard)
                .onCardBackShow = onCardbackShow

        // The enabled flag on the button text blocks double taps: it is cleared here before
        // calling back and is set again only by showResults.
        view.findViewById<FrameLayout>(ViewIds.uiGameplayResultsContinueBtn)
                .setOnClickListener {
                    if (view.findViewById<TextView>(ViewIds.uiGameplayResultsContinueBtnText).visibility == View.VISIBLE &&
                            view.findViewById<TextView>(ViewIds.uiGameplayResultsContinueBtnText).isEnabled) {
                        view.findViewById<TextView>(ViewIds.uiGameplayResultsContinueBtnText).isEnabled = false
                        onContinueSelected()
                    }
                }
    }

    /**
     * The same flag drives the loading indicator and the player-table container.
     */
    private fun setLoading(isLoading: Boolean) {
        view.findViewById<LoadingLayout>(ViewIds.uiLoadingLayout).setLoadingVisible(isLoading)
        view.findViewById<FrameLayout>(ViewIds.uiGameplayPlayerTableContainer)
                .setGoneOrVisible(isLoading)
    }

    fun showRound(round: Int) {
        this.rounds = round
        view.findViewById<TextView>(ViewIds.uiGameplayRoundsText).setGoneOrVisible(roundTextRes == null)
        // Example: with gameplay_rounds_left and round 3, the resource is formatted with "3"; a
        // null or 0 resource gives an empty string.
        view.findViewById<TextView>(ViewIds.uiGameplayRoundsText).text = roundTextRes?.let {
            if (it != 0) context.getString(it, round.toString()) else ""
        } ?: ""
    }

    fun updateTimer(timer: Int, maxTime: Int) {
        // The continue button's progress follows every tick, whatever the round state.
        view.findViewById<ButtonBottomLoading>(ViewIds.uiGameplayResultsContinueProgress).value = timer
        if (roundStarted) {
            timerStart = timer
            view.findViewById<QuartettPlayerTableView>(ViewIds.uiGameplayPlayerTable)
                    .progress = 0
            view.findViewById<TextView>(ViewIds.uiGameplayTimerText).text = ""
        } else {
            // Example: baseline 200 and tick 600 give elapsed 400, divisor 800, progress 500 and
            // 500 left out of 1000. The floor of 100 on the divisor keeps a baseline of 900 or
            // more from dividing by a tiny number or zero, so a baseline of 950 and tick 1000 give
            // 50 * 1000 / 100 = 500. The division is on integers and truncates.
            val timeElapsed = max(0, timer - timerStart)
            val actualProgress = timeElapsed * 1000 / max(100, 1000 - timerStart)
            val percentLeft = 1000 - actualProgress
            view.findViewById<QuartettCardView>(ViewIds.uiGameplayCard)
                    .updateTimer(percentLeft, maxTime)
            view.findViewById<QuartettPlayerTableView>(ViewIds.uiGameplayPlayerTable)
                    .progress = actualProgress
            view.findViewById<TextView>(ViewIds.uiGameplayTimerText).text =
                    view.context.getString(R.string.gameplay_time_left, maxTime)
        }
    }

    /**
     * rounds is passed as the deal count to the animation, and only on the first call.
     */
    fun startRound(
            card: QuartettCardVM,
            rounds: Int) {
        setLoading(false)
        roundStarted = true
        timerStart = 0
        // For later rounds, Single.just(true) emits during subscribe, so RoundStartConsumer runs
        // and clears roundStarted before startRound returns.
        val animation = if (firstRound) dealAnimator.playDealAnimation(rounds) else Single.just(true)
        // Disposing the previous subscription keeps a round start that is still animating from
        // binding an older card after this one.
        animationSubscription.dispose()
        animationSubscription = animation.subscribe(RoundStartConsumer(view, this, rounds, card))
        firstRound = false
    }

    fun showPlayerTable(playerTable: QuartettPlayerTableVM) {
        view.findViewById<QuartettPlayerTableView>(ViewIds.uiGameplayPlayerTable)
                .bind(playerTable)
    }

    fun showResults(results: QuartettResultsVM) {
        setLoading(false)
        view.findViewById<TextView>(ViewIds.uiGameplayTimerText).text = ""
        // Picks the round text for the outcome; the when covers all four outcomes.
        roundTextRes = when (results.roundResult) {
            QuartettResultsVM.RoundOutcome.WON -> R.string.gameplay_rounds_won
            QuartettResultsVM.RoundOutcome.LOST -> R.string.gameplay_rounds_lost
            QuartettResultsVM.RoundOutcome.DRAW -> R.string.gameplay_rounds_draw
            QuartettResultsVM.RoundOutcome.DRAW_LOST -> R.string.gameplay_rounds_draw_lost
        }
        // Redraws the round text with the new result string, using the last round number if one
        // was shown.
        rounds?.let(this::showRound)
        view.findViewById<LinearLayout>(ViewIds.uiGameplayCardContainer).setGone()
        view.findViewById<LinearLayout>(ViewIds.uiGameplayResultsContainer).setVisible()
        view.findViewById<QuartettResultsView>(ViewIds.uiGameplayResults).bindResults(results)
        // Re-enables the continue button text that the click handler disabled, so the next result
        // can be confirmed.
        view.findViewById<TextView>(ViewIds.uiGameplayResultsContinueBtnText).isEnabled = true
        view.findViewById<FrameLayout>(ViewIds.uiGameplayResultsContinueBtn)
                .setInvisibleOrVisible(results.hideContinueBtn)

    }

    fun showCardPreview(cardList: List<QuartettCardsPreviewVM>) {
        setLoading(false)
        view.findViewById<TextView>(ViewIds.uiGameplayTimerText).text = ""
        // null makes showRound hide the round text during the preview.
        roundTextRes = null
        rounds?.let(this::showRound)
        view.findViewById<LinearLayout>(ViewIds.uiGameplayResultsContainer).setGone()
        view.findViewById<LinearLayout>(ViewIds.uiGameplayCardContainer).setVisible()
        view.findViewById<TextView>(ViewIds.uiGameplayTimerText).setGone()
        view.findViewById<QuartettCardView>(ViewIds.uiGameplayCard).setGone()
        view.findViewById<QuartettCardsPreviewView>(ViewIds.uiGameplayCardPreview).setVisible()
        view.findViewById<QuartettCardsPreviewView>(ViewIds.uiGameplayCardPreview).setResults(cardList)
    }

    override fun dispose() {
        // Only the pending round-start subscription is cancelled; the views are left as they are.
        animationSubscription.dispose()
        disposed = true
    }

    override fun isDisposed() = disposed

    private class RoundStartConsumer(
            private val view: View,
            private val gameplay: GameplayView,
            rounds: Int,
            private val card: QuartettCardVM
    ) : Consumer<Boolean> {
        /**
         * Runs once the deal animation or the immediate Single succeeds; t is not read, since a
         * failed animation is also reported as true.
         */
        override fun accept(t: Boolean?) {
            // Clearing the flag makes the next updateTimer tick count progress from the baseline
            // recorded during the animation.
            gameplay.roundStarted = false
            view.findViewById<TextView>(ViewIds.uiGameplayTimerText).text = ""
            // The round text depends on card.enabled: a disabled card gets the not-my-turn text.
            gameplay.roundTextRes = if (card.enabled) R.string.gameplay_rounds_left else R.string.gameplay_rounds_left_not_my_turn
            gameplay.rounds?.let(gameplay::showRound)
            view.findViewById<LinearLayout>(ViewIds.uiGameplayCardContainer).setVisible()
            view.findViewById<LinearLayout>(ViewIds.uiGameplayResultsContainer).setGone()
            view.findViewById<QuartettCardsPreviewView>(ViewIds.uiGameplayCardPreview).setGone()
            view.findViewById<TextView>(ViewIds.uiGameplayTimerText).setVisible()
            view.findViewById<QuartettCardView>(ViewIds.uiGameplayCard).setVisible()
            view.findViewById<QuartettCardView>(ViewIds.uiGameplayCard).bind(card)
        }
    }
}
