/*
 * Draws a table of two to four players, each shown in an item view with a name bar, a lower field
 * with an image and small and big texts, and a progress bar. bind clears the remembered countdown
 * bar, then shows or hides items 3 and 4 depending on whether those players exist. It then fills
 * each present item through bindPlayer, which turns the top and bottom states into colours,
 * labels, icons and visibility. The bar of a player with showCountdown becomes the target of later
 * progress writes; if several players have it, the last one bound wins.
 */
package de.ralnelin.meinwerder.ui.quartet.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import de.ralnelin.meinwerder.ui.quartet.views.QuartettPlayerTableVM.BottomState
import de.ralnelin.meinwerder.ui.quartet.views.QuartettPlayerTableVM.TopState
import de.ralnelin.meinwerder.ui.views.VerticalProgressBar
import de.weserkurier.meinwerder.R
import kotlinx.android.synthetic.main.view_quartett_playertable.view.*
import app.common.util.setGone
import app.common.util.setGoneOrVisible

class QuartettPlayerTableView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_quartett_playertable, this)
        // Only the first item's separator is hidden.
        uiPlayertableItem1.uiPlayertableSeparator.setGone()
    }

    /**
     * Writes go to the remembered bar only; a value set while no bar is chosen is stored but not
     * pushed to a bar picked later.
     */
    var progress: Int = 0
        set(value) {
            field = value
            progressBar?.value = value
        }

    // progress bar of the player whose countdown is shown
    private var progressBar: VerticalProgressBar? = null

    private fun bindPlayer(view: View, player: QuartettPlayerTableVM.Player) {
        // Resets every bar so a countdown from an earlier bind does not linger on a player who no
        // longer counts down.
        view.uiPlayertableProgress.value = 0
        view.uiPlayertableName.text = player.name

        // Positions 2 to 4 get an ordinal label; position 1 or any other value yields an empty
        // string.
        val rightLabelText = when (player.roundResultPosition) {
            2 -> view.context.getString(R.string.quartett_table_2nd)
            3 -> view.context.getString(R.string.quartett_table_3rd)
            4 -> view.context.getString(R.string.quartett_table_4th)
            else -> ""
        }
        // The ordinal reaches the big text only in RESULT_POSITION, e.g. position 3 shows
        // quartett_table_3rd, while EMPTY shows a dash.
        val leftLabelText = when (player.bottomState) {
            BottomState.RESULT_POSITION -> rightLabelText
            BottomState.WINNER -> ""
            BottomState.CARDSLEFT -> ""
            BottomState.DRAW -> view.context.getString(R.string.quartett_round_results_draw)
            BottomState.EMPTY -> "-"
        }
        view.uiPlayertableTextBig.text = leftLabelText
        view.uiPlayertableTextSmall.text = when (player.bottomState) {
            BottomState.CARDSLEFT -> player.cardsLeft
            else -> ""
        }
        // Only ever sets the bar; clearing happens once at the start of bind.
        if (player.showCountdown) {
            progressBar = view.uiPlayertableProgress
        }

        view.uiPlayertableName.setBackgroundResource(when (player.topState) {
            TopState.WINNER -> R.color.quartett_win_gold
            TopState.ACTIVE -> R.color.ios_green
            TopState.NORMAL -> R.color.werdergreen
            TopState.DISABLED -> R.color.superlighgrey
            TopState.LOST -> R.color.rust_red
        })
        view.uiPlayertableLowerContainer.setBackgroundResource(when (player.bottomState) {
            BottomState.WINNER -> R.color.quartett_win_gold
            else -> R.color.white
        })

        view.uiPlayertableImg.setImageResource(when (player.bottomState) {
            BottomState.CARDSLEFT -> R.drawable.ic_quartett_table_cards
            BottomState.WINNER -> R.drawable.ic_game_winner
            else -> 0
        })
        // The image shows only for CARDSLEFT and WINNER, the small text only for CARDSLEFT, and
        // the big text only for RESULT_POSITION, DRAW and EMPTY, so WINNER shows just its icon.
        view.uiPlayertableImg.setGoneOrVisible(player.bottomState !in listOf(BottomState.CARDSLEFT, BottomState.WINNER))
        view.uiPlayertableTextSmall.setGoneOrVisible(player.bottomState !in listOf(BottomState.CARDSLEFT))
        view.uiPlayertableTextBig.setGoneOrVisible(player.bottomState !in listOf(BottomState.RESULT_POSITION, BottomState.DRAW, BottomState.EMPTY))
    }

    fun bind(vm: QuartettPlayerTableVM) {
        // Cleared first so that a bar from the previous bind stops receiving progress when no
        // player counts down now.
        progressBar = null

        // Items 1 and 2 are always shown; items 3 and 4 appear only when those players are
        // present.
        uiPlayertableItem3.setGoneOrVisible(vm.player3 == null)
        uiPlayertableItem4.setGoneOrVisible(vm.player4 == null)

        bindPlayer(uiPlayertableItem1, vm.player1)
        bindPlayer(uiPlayertableItem2, vm.player2)
        vm.player3?.let {
            bindPlayer(uiPlayertableItem3, it)
        }
        vm.player4?.let {
            bindPlayer(uiPlayertableItem4, it)
        }

    }

}
