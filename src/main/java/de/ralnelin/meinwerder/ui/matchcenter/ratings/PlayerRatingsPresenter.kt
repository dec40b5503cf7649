/*
 * Shows a match's player ratings in the RecyclerView inside the given view, using an ItemAdapter
 * built from five item factories. Each factory is given the RatingItemMapper class it renders
 * together with a layout. bindRatings turns the API list into one flat mixed list through
 * RatingItemMapper.buildItems and hands it to the adapter. Graph rows load the player photo
 * through Glide, and all of them share one lazily created circular crop.
 */
package de.ralnelin.meinwerder.ui.matchcenter.ratings

import android.support.annotation.LayoutRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.common.adapter.ItemAdapter
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import app.common.util.setInvisibleOrVisible
import app.image.CropCircleTransformation
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi
import de.ralnelin.meinwerder.ui.views.StatsGraphLabelsView
import de.ralnelin.meinwerder.ui.views.StatsGraphView
import de.weserkurier.meinwerder.R

class PlayerRatingsPresenter(
    private val view: View,
    private val builder: ItemAdapter.Builder<Any> = ItemAdapter.Builder()
) {

    /**
     * Throws if the view has no context. The context is only needed for the LinearLayoutManager in
     * init.
     */
    private val context = view.context!!
    /**
     * Created on the first graph-row bind and then reused by every graph row's Glide requests.
     */
    private val circularTransformation by lazy { CropCircleTransformation() }

    /**
     * A caller can pass in its own builder. The registrations are added to it before build(). The
     * adapter must be declared above init, because Kotlin runs initializers in declaration order
     * and init reads it.
     */
    private val adapter = builder.apply {
        register(
            TopSeparatorItemType(
                R.layout.li_playerscores_topseparator,
                RatingItemMapper.TopSeparatorItem::class.java
            )
        )
        register(
            CompactItemType(
                R.layout.li_playerscores_compact,
                RatingItemMapper.Compact::class.java
            )
        )
        register(
            SeparatorItemType(
                R.layout.li_playerscores_separator,
                RatingItemMapper.SeparatorItem::class.java
            )
        )
        register(PositionItemType(R.layout.li_playerscores_position, RatingItemMapper.PlayerPosition::class.java))
        register(ChartItemType(R.layout.li_playerscores_chart, RatingItemMapper.Graph::class.java))
    }.build()

    init {
        view.findViewById<RecyclerView>(ViewIds.uiRecyclerView).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(ViewIds.uiRecyclerView).adapter = adapter
    }

    /**
     * Replaces the whole item list on every call. Nothing from an earlier call is merged in.
     */
    fun bindRatings(apiRatings: MatchcenterApi.PlayerRatingList) {
        adapter.setItems(RatingItemMapper.buildItems(apiRatings))
    }

    /**
     * Declared inner rather than nested because bind reads the presenter's circularTransformation.
     * The other factories need no presenter state.
     */
    inner class ChartItemType(@LayoutRes private val layoutRes: Int, clazz: Class<RatingItemMapper.Graph>) :
        ItemFactory<RatingItemMapper.Graph>(clazz) {
        override fun createViewHolder(parent: ViewGroup) =
            object : ViewHolder<RatingItemMapper.Graph>(layoutRes, parent) {
                override fun bind(dataItem: RatingItemMapper.Graph) {
                    itemView.findViewById<TextView>(ViewIds.uiGraphPlayerNumber).text = dataItem.playerNumber.toString()
                    itemView.findViewById<TextView>(ViewIds.uiGraphPlayerName).text = dataItem.playerName
                    itemView.findViewById<TextView>(ViewIds.uiGraphNote).text = dataItem.lastNote
                    itemView.findViewById<TextView>(ViewIds.uiGraphMiddleValue).text = dataItem.middleValue
                    itemView.findViewById<StatsGraphView>(ViewIds.uiGraphChart).apply {
                        values = dataItem.notes
                        minValue = dataItem.rangeStart
                        maxValue = dataItem.rangeEnd
                        // createGraphItem passes at most six notes. With six notes, index 5 is the
                        // newest, which is the note lastNote shows.
                        highlightValPosition = 5
                        drawGuidesForNulls = false
                    }
                    itemView.findViewById<StatsGraphLabelsView>(ViewIds.uiGraphLabels).populateLabels(
                        dataItem.notes,
                        dataItem.currentMatchDay,
                        dataItem.currentMatchDay
                    )
                    // Player photo with a circular placeholder thumbnail
                    Glide.with(itemView.context).load(dataItem.photoUrl).also {
                        // The placeholder drawable gets the same circular crop and becomes the
                        // thumbnail of the photo request, so a round placeholder shows until the
                        // photo arrives.
                        Glide.with(itemView.context).load(R.drawable.player_placeholder_thumb).run {
                            apply(RequestOptions().transform(circularTransformation))
                            it.thumbnail(this)
                        }
                        // lock() freezes these options. into() must come last because it starts
                        // the load with the thumbnail and options already attached.
                        it.apply(RequestOptions().dontAnimate().transform(circularTransformation).lock())
                        it.into(itemView.findViewById<ImageView>(ViewIds.uiGraphImage))
                    }
                    // Set on every bind, so a recycled holder always gets the same background.
                    itemView.findViewById<ImageView>(ViewIds.uiGraphImage).setBackgroundResource(R.drawable.background_unselected)
                }
            }
    }

    /**
     * The layout alone draws this row, so bind has nothing to set.
     */
    class TopSeparatorItemType(
        @LayoutRes private val layoutRes: Int,
        clazz: Class<RatingItemMapper.TopSeparatorItem>
    ) : ItemFactory<RatingItemMapper.TopSeparatorItem>(clazz) {
        override fun createViewHolder(parent: ViewGroup) =
            object : ViewHolder<RatingItemMapper.TopSeparatorItem>(layoutRes, parent) {
                override fun bind(dataItem: RatingItemMapper.TopSeparatorItem) {
                    // no-op
                }
            }
    }

    /**
     * Like the top separator, this row has no data to bind.
     */
    class SeparatorItemType(
        @LayoutRes private val layoutRes: Int,
        clazz: Class<RatingItemMapper.SeparatorItem>
    ) : ItemFactory<RatingItemMapper.SeparatorItem>(clazz) {
        override fun createViewHolder(parent: ViewGroup) =
            object : ViewHolder<RatingItemMapper.SeparatorItem>(layoutRes, parent) {
                override fun bind(dataItem: RatingItemMapper.SeparatorItem) {
                    // no-op
                }
            }
    }

    class PositionItemType(
        @LayoutRes private val layoutRes: Int,
        clazz: Class<RatingItemMapper.PlayerPosition>
    ) : ItemFactory<RatingItemMapper.PlayerPosition>(clazz) {
        override fun createViewHolder(parent: ViewGroup) =
            object : ViewHolder<RatingItemMapper.PlayerPosition>(layoutRes, parent) {
                override fun bind(dataItem: RatingItemMapper.PlayerPosition) {
                    // titleRes is a string resource id, so this uses the Int overload of setText.
                    itemView.findViewById<TextView>(ViewIds.uiPositionText).setText(dataItem.titleRes)
                }
            }
    }

    class CompactItemType(
        @LayoutRes private val layoutRes: Int,
        clazz: Class<RatingItemMapper.Compact>
    ) : ItemFactory<RatingItemMapper.Compact>(clazz) {
        override fun createViewHolder(parent: ViewGroup) =
            object : ViewHolder<RatingItemMapper.Compact>(layoutRes, parent) {
                override fun bind(dataItem: RatingItemMapper.Compact) {
                    // bgColorRes is a colour resource that alternates between rows in
                    // createCompactItem.
                    itemView.findViewById<LinearLayout>(ViewIds.uiCompactContainer)
                        .setBackgroundResource(dataItem.bgColorRes)
                    itemView.findViewById<TextView>(ViewIds.uiCompactPlayerNumber).text = dataItem.playerNumber.toString()
                    itemView.findViewById<TextView>(ViewIds.uiCompactPlayerName).text = dataItem.playerName
                    itemView.findViewById<TextView>(ViewIds.uiCompactNote).text = dataItem.note
                    // Passes true when there is no trend. Only a non-null resource replaces the
                    // image, so a recycled holder keeps its old icon while the flag says there is
                    // no trend.
                    itemView.findViewById<ImageView>(ViewIds.uiCompactTrend).setInvisibleOrVisible(dataItem.trendDrawableRes == null)
                    dataItem.trendDrawableRes?.let { trend ->
                        itemView.findViewById<ImageView>(ViewIds.uiCompactTrend).setImageResource(trend)
                    }
                }
            }
    }
}
