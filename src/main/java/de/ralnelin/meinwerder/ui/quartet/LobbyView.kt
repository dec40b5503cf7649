/*
 * Drives the quartet lobby over an inflated view. Construction wires the join, start and leave
 * buttons to the callbacks and starts with loading shown and all three buttons gone. Each showRoom
 * rebuilds a four-seat player list from the room event and recomputes the controls from three
 * facts: whether this device is host, whether it is in the room, and whether a join is pending.
 * setJoinPending sets the nameLocked flag that showRoom reads and clears once this device appears
 * among the players.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.content.Context
import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.common.adapter.ItemAdapter
import app.common.adapter.ItemFactory
import app.common.adapter.ViewHolder
import de.ralnelin.commons.view.LoadingLayout
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.quartet.BleModel.DevId
import de.ralnelin.meinwerder.modules.quartet.BleModel.GameRoom
import de.ralnelin.meinwerder.modules.quartet.QuartetEvent
import de.ralnelin.meinwerder.modules.quartet.RoomConfig
import de.weserkurier.meinwerder.R
import app.common.util.setGone
import app.common.util.setGoneOrVisible
import app.common.util.setVisible

class LobbyView(
  private val view: View,
  private val onJoinRoom: () -> Unit,
  private val onStartGame: () -> Unit,
  private val onLeaveRoom: () -> Unit,
  private val onKickPlayer: (GameRoom.Player) -> Unit
) {
  /**
   * While true, showRoom treats the join flow as active and keeps checking whether this device has
   * joined.
   */
  private var nameLocked = false
  private val context: Context = view.context!!

  /**
   * One row per player; _model is the raw player passed back to onKickPlayer.
   */
  data class RoomUserVM(
    val playerId: DevId,
    val playerName: String,
    val isCurrentUser: Boolean,
    val isHost: Boolean,
    val kickEnabled: Boolean,
    val _model: GameRoom.Player
  )

  object EmptySlot

  private class RoomUserFactory(
    private val layoutId: Int,
    viewType: Class<RoomUserVM>,
    private val lobby: LobbyView
  ) : ItemFactory<RoomUserVM>(viewType) {
    override fun createViewHolder(parent: android.view.ViewGroup): ViewHolder<RoomUserVM> {
      return RoomUserHolder(parent, layoutId, parent)
    }

    inner class RoomUserHolder(parent: ViewGroup, layoutId: Int, container: ViewGroup) :
      ViewHolder<RoomUserVM>(layoutId, container) {
      /**
       * Rows are recycled, so every bind sets both the shown and the hidden state of the label and
       * icons rather than relying on layout defaults.
       */
      override fun bind(dataItem: RoomUserVM) {
        itemView.findViewById<TextView>(de.ralnelin.meinwerder.ViewIds.uiLobbyPlayerName).text = dataItem.playerName
        itemView.findViewById<TextView>(de.ralnelin.meinwerder.ViewIds.uiLobbyPlayerName).setTextColor(
          ContextCompat.getColor(itemView.context, if (dataItem.isCurrentUser) R.color.mid_green else R.color.black)
        )

        itemView.findViewById<TextView>(de.ralnelin.meinwerder.ViewIds.uiLobbyPlayerLabelWaiting).setGone()

        itemView.findViewById<ImageView>(de.ralnelin.meinwerder.ViewIds.uiLobbyPlayerImgJoined).setVisible()
        itemView.findViewById<ImageView>(de.ralnelin.meinwerder.ViewIds.uiLobbyPlayerImgWaiting).setGone()

        // A tap on the joined icon and a long press on the row both kick, but only when
        // kickEnabled. The long press is consumed either way.
        itemView.findViewById<ImageView>(de.ralnelin.meinwerder.ViewIds.uiLobbyPlayerImgJoined).setOnClickListener {
          if (dataItem.kickEnabled) lobby.onKickPlayer(dataItem._model)
        }

        itemView.setOnLongClickListener {
          if (dataItem.kickEnabled) lobby.onKickPlayer(dataItem._model)
          true
        }
      }
    }
  }

  private class EmptySlotFactory(private val layoutId: Int, viewType: Class<EmptySlot>) :
    ItemFactory<EmptySlot>(viewType) {
    override fun createViewHolder(parent: android.view.ViewGroup): ViewHolder<EmptySlot> {
      return object : ViewHolder<EmptySlot>(layoutId, parent) {
        override fun bind(dataItem: EmptySlot) {
          itemView.findViewById<TextView>(de.ralnelin.meinwerder.ViewIds.uiLobbyPlayerName).setGone()

          itemView.findViewById<TextView>(de.ralnelin.meinwerder.ViewIds.uiLobbyPlayerLabelWaiting).setVisible()

          itemView.findViewById<ImageView>(de.ralnelin.meinwerder.ViewIds.uiLobbyPlayerImgJoined).setGone()
          itemView.findViewById<ImageView>(de.ralnelin.meinwerder.ViewIds.uiLobbyPlayerImgWaiting).setVisible()
        }
      }
    }
  }

  /**
   * Both factories use the same row layout and are built with the item class each handles, so the
   * list holds RoomUserVM and EmptySlot items as Any.
   */
  private val adapter: ItemAdapter<Any> = ItemAdapter.Builder<Any>()
    .run {
      add(RoomUserFactory(R.layout.li_lobby_player, RoomUserVM::class.java, this@LobbyView))
      add(EmptySlotFactory(R.layout.li_lobby_player, EmptySlot::class.java))
      build()
    }

  init {
    adapter.setItems(emptyList())
    with(view) {
      findViewById<RecyclerView>(ViewIds.uiQuartetPlayerList).layoutManager = LinearLayoutManager(context)
      findViewById<RecyclerView>(ViewIds.uiQuartetPlayerList).adapter = adapter
      findViewById<TextView>(ViewIds.uiBtnLobbyJoin).setOnClickListener { onJoinRoom() }
      findViewById<TextView>(ViewIds.uiBtnLobbyStart).setOnClickListener { onStartGame() }
      findViewById<TextView>(ViewIds.uiBtnLobbyLeave).setOnClickListener { onLeaveRoom() }

      findViewById<LoadingLayout>(ViewIds.uiLoadingLayout).setLoadingVisible(true)

      findViewById<TextView>(ViewIds.uiBtnLobbyJoin).setGone()
      findViewById<TextView>(ViewIds.uiBtnLobbyStart).setGone()
      findViewById<TextView>(ViewIds.uiBtnLobbyLeave).setGone()
    }
  }

  fun updateNameInput(config: RoomConfig?) {
    // Only a joiner types a name; the host joins under its room configuration's nickname.
    view.findViewById<TextInputLayout>(ViewIds.uiInputPlayerNameLayout).setGoneOrVisible(config != null)
  }

  fun showRoom(room: QuartetEvent.GameRoomEvent, myDevId: DevId) {
    view.findViewById<TextView>(ViewIds.uiLobbyRoomName).text = room.room.name
    view.findViewById<LoadingLayout>(ViewIds.uiLoadingLayout).setLoadingVisible(false)

    // The host's row shows its name through quartet_lobby_host_name. kickEnabled is true only when
    // this device is host and the row belongs to someone else, so a joiner never gets kick actions
    // and the host cannot kick itself.
    val roomUsers = room.room.players.map {
      RoomUserVM(
        it.id, if (it.id == room.hostId)
          context.getString(R.string.quartet_lobby_host_name, it.name)
        else
          it.name,
        it.id == myDevId,
        it.id == room.hostId,
        kickEnabled = myDevId == room.hostId && it.id != room.hostId,
        _model = it
      )
    }

    // Fill the remaining seats up to four with empty slots
    val emptySlots = (room.room.players.size until 4).map { EmptySlot }

    // With 3 players, (3 until 4) adds one EmptySlot for 4 rows. With 4 or more, the range is
    // empty.
    adapter.setItems(roomUsers + emptySlots)

    // Only the host device counts as having a name. A joiner counts as joined once its id is in
    // players.
    val hasName = room.hostId == myDevId
    val isJoined = room.room.players.find { it.id == myDevId } != null

    // This runs after loading was hidden above. While this device is still missing from players,
    // loading is shown again; once it appears, setJoinPending(false) only clears nameLocked.
    if (nameLocked) setJoinPending(!isJoined)

    // Read after that update, so a join that has just landed still counts as active through
    // isJoined.
    val isActive = hasName || isJoined || nameLocked

    view.findViewById<TextView>(ViewIds.uiBtnLobbyJoin).setGoneOrVisible(isActive)
    view.findViewById<TextInputLayout>(ViewIds.uiInputPlayerNameLayout).isEnabled = !isActive

    view.findViewById<TextView>(ViewIds.uiBtnLobbyLeave).setGoneOrVisible(hasName || !isJoined)
    // The start condition holds for a non-host or for a room with fewer than two players, e.g. a
    // host alone in the room.
    view.findViewById<TextView>(ViewIds.uiBtnLobbyStart).setGoneOrVisible(!hasName || room.room.players.size < 2)
  }

  fun setRoomName(name: String) {
    view.findViewById<TextView>(ViewIds.uiLobbyRoomName).text = name
  }

  /**
   * true disables the name input, shows loading and hides the join button. false only clears the
   * flag and leaves the views for the next showRoom to set.
   */
  fun setJoinPending(pending: Boolean) {
    if (pending) {
      view.findViewById<TextInputLayout>(ViewIds.uiInputPlayerNameLayout).isEnabled = false

      view.findViewById<LoadingLayout>(ViewIds.uiLoadingLayout).setLoadingVisible(true)
      view.findViewById<TextView>(ViewIds.uiBtnLobbyJoin).setGone()
    }

    nameLocked = pending
  }
}
