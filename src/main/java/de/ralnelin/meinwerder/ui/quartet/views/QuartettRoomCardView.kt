/*
 * Shows one quartet room tile in one of two states: an empty "new room" slot through
 * bindCreateRoom, or an existing room through bindRoom. Both bind methods toggle the same image,
 * host name and button views, so one card can switch between states. setCardColor sets the tile
 * background separately from either bind.
 */
package de.ralnelin.meinwerder.ui.quartet.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.weserkurier.meinwerder.R
import kotlinx.android.synthetic.main.view_quartett_roomcard.view.*
import app.common.util.setGone
import app.common.util.setInvisible
import app.common.util.setVisible

class QuartettRoomCardView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    init {
        LayoutInflater.from(context).inflate(R.layout.view_quartett_roomcard, this)
    }

    /**
     * The host name is made invisible rather than gone, so it keeps its space in the layout.
     */
    fun bindCreateRoom(vm: QuartettRoomCardVM.Empty) {
        uiRoomImage.setGone()
        uiRoomAddImage.setVisible()
        uiRoomRoomName.text = context.getString(R.string.quartett_rooms_newroom)
        uiRoomHostName.setInvisible()

        uiBtnRoomCreate.setVisible()
        uiBtnRoomJoin.setGone()
    }

    fun bindRoom(vm: QuartettRoomCardVM) {
        uiRoomImage.setVisible()
        uiRoomAddImage.setGone()

        uiRoomRoomName.text = vm.roomName
        uiRoomHostName.setVisible()
        uiRoomHostName.text = ""
        uiBtnRoomCreate.setGone()
        uiBtnRoomJoin.setVisible()

        // Loads the room image, center-cropped, into uiRoomImage, which was made visible above.
        Glide.with(context).load(vm.roomPhotoRes).apply(RequestOptions().centerCrop()).into(uiRoomImage)

    }

    /**
     * Takes a resource id, because it is passed to setBackgroundResource; a drawable or a colour
     * resource both work.
     */
    fun setCardColor(background: Int) {
        uiRoomBackround.setBackgroundResource(background)
    }
}
