/*
 * Shows up to four player results of a quartet round as a vertical RecyclerView list. bindResults
 * drops empty slots and makes a BigCardVM or SmallCardVM for each remaining result. It then hands
 * the list to an ItemAdapter built from two factories, one per view model class. Only the first
 * result can become a big card, and only when it is not a draw. The small card binder picks its
 * texts, colours and backgrounds from the draw flag, the winner flag, its adapter position and
 * whether it is the last card.
 */
package de.ralnelin.meinwerder.ui.quartet.views

import android.support.v4.content.ContextCompat
import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import app.common.adapter.ItemAdapter
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import app.util.DoubleFormatter.formatNumber
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.weserkurier.meinwerder.R
import kotlinx.android.synthetic.main.li_gameresult_big.view.*
import kotlinx.android.synthetic.main.li_gameresult_small.view.*
import kotlinx.android.synthetic.main.view_quartett_results.view.*
import app.common.util.modifyListItemTopMargin
import app.common.util.setGone
import app.common.util.setVisible

class QuartettResultsView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Marker type shared by both card view models; it declares no members.
     */
    interface CardItem

    data class BigCardVM(val data: QuartettResultsVM.PlayerResult) : CardItem
    data class SmallCardVM(val data: QuartettResultsVM.PlayerResult, val isLast: Boolean) : CardItem

    /**
     * Built once, before init runs, with each factory given the view model class it binds, so both
     * card kinds can live in one list.
     */
    private val adapter = with(ItemAdapter.Builder<Any>()) {
        add(BigCardAdapter(R.layout.li_gameresult_big, BigCardVM::class.java,
            context))
        add(SmallCardAdapter(R.layout.li_gameresult_small, SmallCardVM::class.java,
            context))
        build()
    }

    /**
     * Inflating with this as parent attaches the layout as a child, so the synthetic
     * uiResultsRecyclerView lookup below only resolves after this call.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_quartett_results, this)
        uiResultsRecyclerView.adapter = adapter
        uiResultsRecyclerView.layoutManager = LinearLayoutManager(context)
    }

    fun bindResults(results: QuartettResultsVM) {
        // Null slots are removed, so indices are compacted: with slot1 and slot3 null, slot2 sits
        // at index 0 and slot4 at index 1.
        val gridSlots = listOf(results.slot1, results.slot2, results.slot3, results.slot4).filterNotNull()
        // Example with three results where the first is not a draw: Big, Small, Small(isLast =
        // true). If the first is a draw, every card is small and the one at index 0 gets the
        // rounded top background.
        val cardviewModels = gridSlots.mapIndexed { index, data ->
            when {
                !data.isDraw && index == 0 -> BigCardVM(data)
                else -> SmallCardVM(data, isLast = index == gridSlots.size - 1)
            }
        }
        adapter.setItems(cardviewModels)
        // Scrolls back to the top after the items are replaced, since the list may have been
        // scrolled on a previous round.
        uiResultsRecyclerView.layoutManager?.smoothScrollToPosition(uiResultsRecyclerView, null, 0)
    }

    /**
     * Binds one SmallCardVM; all styling is recomputed on every bind because the holder may be
     * reused for a different result.
     */
    class SmallCardAdapter(@LayoutRes private val layoutRes: Int, clazz: Class<SmallCardVM>, private val context: Context)
        : ItemFactory<SmallCardVM>(clazz) {
        override fun createViewHolder(parent: ViewGroup) = object : ViewHolder<SmallCardVM>(layoutRes, parent) {
            override fun bind(dataItem: SmallCardVM) {
                dataItem as SmallCardVM

                // Only the card at adapter position 0 is passed true here.
                itemView.modifyListItemTopMargin(adapterPosition == 0)

                // Clearing the name and showing the progress-bar cover instead
                if (dataItem.data.isDraw && dataItem.data.winner) {
                    itemView.uiResultSmallPlayerName.text = ""
                    itemView.uiResultSmallPlayerNameCover.setVisible()
                } else {
                    itemView.uiResultSmallPlayerName.text = dataItem.data.playerName
                    itemView.uiResultSmallPlayerNameCover.setGone()
                }

                // Different text and background for a drawn winner
                itemView.uiResultSmallPlayerNumber.text = if (dataItem.data.isDraw && dataItem.data.winner) "" else dataItem.data.playerNumber
                itemView.uiResultSmallPlayerNumber.setBackgroundResource(if (dataItem.data.isDraw && dataItem.data.winner) R.drawable.rounded_rectangle_superlightgrey_solid else R.drawable.rounded_rectangle_lightgrey)
                // Only a drawn non-winner gets the light grey text; a drawn winner keeps emerald
                // even though its number text is empty.
                itemView.uiResultSmallPlayerNumber.setTextColor(ContextCompat.getColor(context, if (dataItem.data.isDraw && !dataItem.data.winner) R.color.lightgrey else R.color.emerald))


                itemView.uiResultSmallUserName.text = dataItem.data.userName
                itemView.uiResultSmallAttrName.text = dataItem.data.attrName
                // A null attribute value shows "-"; otherwise the unit is appended directly with
                // no space, so a unit of "kg" follows the formatted number as "…kg".
                itemView.uiResultSmallAttrVal.text = dataItem.data.attrVal?.let{ formatNumber(it) + dataItem.data.attrUnit } ?: "-"


                // Place label depending on the draw state or the position
                itemView.uiResultSmallPlace.text = when {
                    dataItem.data.isDraw && dataItem.data.winner -> context.getString(R.string.quartett_round_results_draw)
                    dataItem.data.isDraw                           -> context.getString(R.string.quartett_round_results_onhold)
                    // Position 0 never gets a place label: a non-draw result at index 0 is always
                    // a BigCardVM, so a small card there is a draw and is caught by one of the two
                    // cases above.
                    adapterPosition == 1                                       -> context.getString(R.string.quartett_round_2nd)
                    adapterPosition == 2                                       -> context.getString(R.string.quartett_round_3rd)
                    adapterPosition == 3                                       -> context.getString(R.string.quartett_round_4th)
                    else                                           -> ""
                }


                // Backgrounds depend on the position, the draw state and whether this is the last card
                itemView.uiResultSmallHeader.setBackgroundResource(
                        if (dataItem.data.isDraw && adapterPosition == 0) R.drawable.resultcard_small_round_background_header_top
                        else if (dataItem.data.isDraw && !dataItem.data.winner) R.color.mediumgrey
                        else R.color.werdergreen)
                // The draw-at-top case is checked first, so a single drawn result, which is also
                // the last card, gets the top background rather than the bottom one.
                itemView.uiResultSmallCard.setBackgroundResource(
                        if (dataItem.data.isDraw && adapterPosition == 0) R.drawable.resultcard_small_round_background_top
                        else if (dataItem.isLast) R.drawable.resultcard_small_round_background_bottom
                        else R.color.white)
            }
        }
    }

    /**
     * Binds the one big card, used for the undrawn top result.
     */
    class BigCardAdapter(@LayoutRes private val layoutRes: Int, clazz: Class<BigCardVM>, private val context: Context)
        : ItemFactory<BigCardVM>(clazz) {
        override fun createViewHolder(parent: ViewGroup) = object : ViewHolder<BigCardVM>(layoutRes, parent) {
            override fun bind(dataItem: BigCardVM) {
                dataItem as BigCardVM

                // For a big card this is true whenever it is bound at position 0.
                itemView.modifyListItemTopMargin(adapterPosition == 0)

                // The placeholder request uses the same RequestOptions().dontAnimate() option as the main request, so
                // the fallback and the loaded photo are drawn alike.
                val placeholder = Glide.with(context).load(R.drawable.player_placeholder_detail).apply(RequestOptions().dontAnimate())
                Glide.with(context).load(dataItem.data.playerPhotoUrl).thumbnail(placeholder).apply(RequestOptions().dontAnimate()).into(itemView.uiResultBigPlayerPhoto)

                itemView.uiResultBigPlayerNumber.text = dataItem.data.playerNumber
                itemView.uiResultBigPlayerName.text = dataItem.data.playerName
                itemView.uiResultBigUserName.text = dataItem.data.userName
                itemView.uiResultBigAttrName.text = dataItem.data.attrName
                itemView.uiResultBigAttrValue.text = dataItem.data.attrVal?.let{ formatNumber(it) + dataItem.data.attrUnit } ?: "-"
                // An up arrow when winningHigh is set, otherwise a down arrow.
                itemView.uiResultBigAttrWinningHigh.setImageResource(if (dataItem.data.winningHigh) R.drawable.ic_trend_up else R.drawable.ic_trend_down)

            }
        }
    }
}
