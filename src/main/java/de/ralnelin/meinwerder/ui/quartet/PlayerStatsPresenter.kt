/*
 * Drives a horizontally scrolling list of preview cards built from a player statistics bundle.
 * Construction wires a typed adapter with a single card factory to the recycler view and shows the
 * loading indicator. bindStats later hides the indicator and replaces the adapter items with the
 * view models from QuartettCardVM.createAll. The given view must already contain the loading
 * layout and recycler view looked up through ViewIds, because each lookup is cast without a null
 * check.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import app.common.adapter.ItemFactory
import app.common.adapter.TypedViewHolderAdapter
import app.common.adapter.ViewHolder
import de.ralnelin.commons.view.LoadingLayout
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.ralnelin.meinwerder.ui.quartet.views.QuartettCardVM
import de.weserkurier.meinwerder.R
import kotlinx.android.synthetic.main.li_game_cardoverview.view.*
import app.common.util.modifyListItemLeftMargin

class PlayerStatsPresenter(private val view: View) {

    private val context: Context
    private val adapter: TypedViewHolderAdapter<Any>

    class CardOverviewHolderFactory(private val layoutRes: Int, clazz: Class<QuartettCardVM>) :
        ItemFactory<QuartettCardVM>(clazz) {
        override fun createViewHolder(parent: ViewGroup): ViewHolder<QuartettCardVM> {
            return object : ViewHolder<QuartettCardVM>(layoutRes, parent) {
                override fun bind(dataItem: QuartettCardVM) {
                    val cardBundle = (dataItem as QuartettCardVM)
                    // Marks the card as preview-only before binding it with the item's data.
                    itemView.uiCardOverviewCard.previewOnly = true
                    itemView.uiCardOverviewCard.bind(cardBundle)
                    // Only the first card, at position 0, gets the first-item left margin variant.
                    itemView.modifyListItemLeftMargin(adapterPosition == 0)
                }
            }
        }
    }

    init {
        // Throws right away if the view has no context, rather than later when the layout manager
        // is built.
        context = view.context!!
        adapter = TypedViewHolderAdapter.Builder<Any>()
            .add(
                CardOverviewHolderFactory(
                    R.layout.li_game_cardoverview,
                    QuartettCardVM::class.java
                )
            )
            .build()

        (view.findViewById(ViewIds.uiLoadingLayout) as LoadingLayout).setLoadingVisible(true)

        (view.findViewById(ViewIds.uiRecyclerView) as RecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (view.findViewById(ViewIds.uiRecyclerView) as RecyclerView).adapter = adapter
    }

    fun bindStats(data: TeamcenterApi.PlayerStatsBundle) {
        (view.findViewById(ViewIds.uiLoadingLayout) as LoadingLayout).setLoadingVisible(false)
        adapter.setItems(QuartettCardVM.createAll(data))
    }

}
