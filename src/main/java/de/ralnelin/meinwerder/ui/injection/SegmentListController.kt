/*
 * Fills the segmentation layout's recycler view with a header, the four fan-status rows and a
 * footer, and passes taps to the two callbacks the caller supplies. All setup runs in the
 * constructor, so creating the object is enough to show the list. The adapter gets three
 * factories, one per item type, each given its row layout and the class of the item it renders.
 * Tapping a status row reports that row's FanStatus, tapping the footer reports "ask later", and
 * the header reacts to nothing.
 */
package de.ralnelin.meinwerder.ui.injection

import android.support.annotation.LayoutRes
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import app.common.adapter.ItemFactory
import app.common.adapter.TypedViewHolderAdapter
import app.common.adapter.ViewHolder
import de.ralnelin.meinwerder.fanstatus.FanStatus
import de.ralnelin.meinwerder.ui.injection.UserSegments.FooterItem
import de.ralnelin.meinwerder.ui.injection.UserSegments.HeaderItem
import de.ralnelin.meinwerder.ui.injection.UserSegments.Item
import de.weserkurier.meinwerder.R
import kotlinx.android.synthetic.main.fragment_user_segmentation.view.*
import kotlinx.android.synthetic.main.li_user_segmentation_item.view.*

class SegmentListController(
        private val view: View,
        private val onSegmentClicked: (FanStatus) -> Unit,
        private val onAskLaterCLicked: () -> Unit
) {

    // The only use of the context is to build the layout manager; the `!!` throws at construction
    // if the view has none.
    private val context = view.context!!

    // The element type is Any because the list mixes the HeaderItem and FooterItem objects with
    // Item instances, which share no common supertype.
    private val adapter: TypedViewHolderAdapter<Any> = TypedViewHolderAdapter.Builder<Any>().apply {
        add(SegmentHeaderViewTypeFactory(R.layout.li_user_segmentation_header, HeaderItem::class.java))
        add(SegmentItemViewTypeFactory(R.layout.li_user_segmentation_item, Item::class.java))
        add(SegmentFooterViewTypeFactory(R.layout.li_user_segmentation_footer, FooterItem::class.java))
    }.build()

    // Runs once, so the list content is fixed to UserSegments.getSegments() and is never refreshed
    // afterwards.
    init {
        view.uiRecyclerView.layoutManager = LinearLayoutManager(context)
        view.uiRecyclerView.adapter = adapter
        adapter.setItems(UserSegments.getSegments())
    }

    // A nested class rather than inner because it needs no callback, and its bind is empty because
    // the header layout shows static content only.
    class SegmentHeaderViewTypeFactory(@LayoutRes private val layout: Int, clazz: Class<HeaderItem>) : ItemFactory<HeaderItem>(clazz) {
        override fun createViewHolder(parent: ViewGroup) =
                object : ViewHolder<HeaderItem>(layout, parent) {
                    override fun bind(dataItem: HeaderItem) {
                    }
                }
    }

    // Declared inner so the view holders can reach the controller's onSegmentClicked.
    inner class SegmentItemViewTypeFactory(@LayoutRes private val layout: Int, clazz: Class<Item>) : ItemFactory<Item>(clazz) {
        override fun createViewHolder(parent: ViewGroup) =
                object : ViewHolder<Item>(layout, parent) {
                    override fun bind(dataItem: Item) {
                        itemView.uiSegmentIcon.setImageResource(dataItem.icon)
                        itemView.uiSegmentTitle.setText(dataItem.title)
                        itemView.uiSegmentDesc.setText(dataItem.desc)
                        // The listener is set again on every bind and replaces the previous one,
                        // so a recycled holder reports the FanStatus of the item it currently
                        // shows.
                        itemView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                onSegmentClicked(dataItem.model)
                            }
                        })

                    }
                }
    }

    // Declared inner so its holders can reach onAskLaterCLicked.
    inner class SegmentFooterViewTypeFactory(@LayoutRes private val layout: Int, clazz: Class<FooterItem>) : ItemFactory<FooterItem>(clazz) {
        override fun createViewHolder(parent: ViewGroup) =
                object : ViewHolder<FooterItem>(layout, parent) {
                    override fun bind(dataItem: FooterItem) {
                        itemView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                onAskLaterCLicked()
                            }
                        })
                    }
                }
    }
}
