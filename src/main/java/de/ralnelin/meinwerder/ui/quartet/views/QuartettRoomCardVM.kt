/*
 * Pairs a room's display name and image resource id with its scanned room data.
 */
package de.ralnelin.meinwerder.ui.quartet.views

import de.ralnelin.meinwerder.modules.quartet.multiplayer.BleGameRoomScanner

data class QuartettRoomCardVM(
    val roomName: String,
    val roomPhotoRes: Int,
    val _model: BleGameRoomScanner.RoomData
) {

    object Empty
}
