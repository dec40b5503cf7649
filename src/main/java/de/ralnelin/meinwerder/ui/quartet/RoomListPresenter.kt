/*
 * Shows found game rooms as a two-column grid of cards, led by one card that starts a new room.
 * The adapter holds mixed items. QuartettRoomCardVM.Empty goes to the create-room factory and
 * ordinary QuartettRoomCardVM entries go to the room factory. Taps call the create or join lambda
 * passed in. showCreateRoomCard resets the list to just the create card, and addRoom appends rooms
 * after it, so callers reset before a new scan to drop old results.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewGroup
import app.common.adapter.ItemFactory
import app.common.adapter.TypedViewHolderAdapter
import app.common.adapter.ViewHolder
import de.ralnelin.meinwerder.modules.quartet.multiplayer.BleGameRoomScanner
import de.ralnelin.meinwerder.ui.quartet.views.QuartettRoomCardVM
import de.weserkurier.meinwerder.R
import kotlinx.android.synthetic.main.fragment_room_select.view.*
import kotlinx.android.synthetic.main.li_game_roomselect_card.view.*
import app.common.util.modifyListItemLeftMargin
import app.common.util.modifyListItemTopMargin

class RoomListPresenter(
    private val view: View,
    private val onCreateRoom: () -> Unit,
    private val onJoinRoom: (roomData: BleGameRoomScanner.RoomData) -> Unit
) {

    private val adapter: TypedViewHolderAdapter<Any>
    /**
     * Thumbnails are handed out in rotation, so the fifth room reuses the first image.
     */
    private val thumbnails = listOf(
        R.drawable.qg_room_thumbnail_1,
        R.drawable.qg_room_thumbnail_2,
        R.drawable.qg_room_thumbnail_3,
        R.drawable.qg_room_thumbnail_4
    )
    private var nextThumbnailIndex = 0


    init {
        // fails early when the view has no context
        view.context!!
        // Both factories use the same card layout; QuartettRoomCardVM.Empty marks the single create-room
        // entry and RoomCard marks found rooms.
        adapter = TypedViewHolderAdapter.Builder<Any>()
            .add(RoomCardHolderFactory(R.layout.li_game_roomselect_card, QuartettRoomCardVM::class.java, this))
            .add(CreateRoomHolderFactory(R.layout.li_game_roomselect_card, QuartettRoomCardVM.Empty::class.java, this))
            .build()
        showCreateRoomCard()

        view.uiBleRoomList.layoutManager = GridLayoutManager(view.context, 2)
        view.uiBleRoomList.adapter = adapter
    }


    /** presents a special card to host a new room.  */
    fun showCreateRoomCard() {
        // Replaces the whole list with a fresh mutable list, which drops any rooms added before.
        adapter.data = mutableListOf<Any>(QuartettRoomCardVM.Empty)
        adapter.notifyDataSetChanged()
    }

    /**
     * Appends in arrival order, and addRoom itself does no duplicate check.
     */
    fun addRoom(item: BleGameRoomScanner.RoomData) {
        adapter.data.add(
            QuartettRoomCardVM(
                roomName = item.roomName,
                roomPhotoRes = thumbnails[nextThumbnailIndex],
                _model = item
            )
        )
        // For example, index 3 becomes (3 + 1) % 4 = 0. showCreateRoomCard does not reset this
        // index, so a rescan continues the rotation where it stopped.
        nextThumbnailIndex = (nextThumbnailIndex + 1) % thumbnails.size
        adapter.notifyDataSetChanged()
    }

    class RoomCardHolderFactory(
        private val layoutRes: Int,
        clazz: Class<QuartettRoomCardVM>,
        private val presenter: RoomListPresenter
    )
        : ItemFactory<QuartettRoomCardVM>(clazz) {
        override fun createViewHolder(parent: ViewGroup): ViewHolder<QuartettRoomCardVM> {
            return RoomCardViewHolder(parent, layoutRes, parent)
        }

        inner class RoomCardViewHolder(container: ViewGroup, layoutRes: Int, parent: ViewGroup) :
            ViewHolder<QuartettRoomCardVM>(layoutRes, parent) {
            override fun bind(dataItem: QuartettRoomCardVM) {
                val roomCard = dataItem as QuartettRoomCardVM

                // Positions 0 and 1 form the first row of the two-column grid and get the top-row
                // margin, and even positions sit in the left column.
                val top = adapterPosition == 0 || adapterPosition == 1
                itemView.modifyListItemTopMargin(top)

                val left = adapterPosition % 2 == 0
                itemView.modifyListItemLeftMargin(left)

                itemView.uiRoomSelectCard.bindRoom(roomCard)
                // Colours follow (position + 1) / 2 % 2. This gives 0 for position 0, 1 for
                // positions 1 and 2, and 0 for positions 3 and 4, so the greens alternate in a
                // checkerboard across rows.
                itemView.uiRoomSelectCard.setCardColor(
                    if ((this@RoomCardViewHolder.getAdapterPosition() + 1) / 2 % 2 == 1) R.color.dark_green_blue else R.color.werdergreen
                )

                // The listener captures this binding's model, so when a recycled view is rebound
                // for another room, the listener is replaced with that room's data.
                itemView.setOnClickListener({ v -> presenter.onJoinRoom(roomCard._model) })
            }
        }
    }

    class CreateRoomHolderFactory(
        private val layoutRes: Int,
        clazz: Class<QuartettRoomCardVM.Empty>,
        private val presenter: RoomListPresenter
    )
        : ItemFactory<QuartettRoomCardVM.Empty>(clazz) {
        override fun createViewHolder(parent: ViewGroup): ViewHolder<QuartettRoomCardVM.Empty> {
            return CreateRoomViewHolder(parent, layoutRes, parent)
        }

        inner class CreateRoomViewHolder(container: ViewGroup, layoutRes: Int, parent: ViewGroup) :
            ViewHolder<QuartettRoomCardVM.Empty>(layoutRes, parent) {

            override fun bind(dataItem: QuartettRoomCardVM.Empty) {
                val roomCard = dataItem as QuartettRoomCardVM.Empty

                itemView.modifyListItemTopMargin(adapterPosition == 0 || adapterPosition == 1)
                itemView.modifyListItemLeftMargin(adapterPosition % 2 == 0)
                itemView.uiRoomSelectCard.bindCreateRoom(roomCard)
                // The create card passes a drawable gradient to setCardColor, while room cards
                // pass colour resources.
                itemView.uiRoomSelectCard.setCardColor(R.drawable.gameroom_create_background_gradient)

                itemView.setOnClickListener({ v -> presenter.onCreateRoom() })
            }
        }
    }

}
