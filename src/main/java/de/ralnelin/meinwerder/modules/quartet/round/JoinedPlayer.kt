/*
 * Player identity made of a name and a device id; data-class equality lets it key maps.
 */
package de.ralnelin.meinwerder.modules.quartet.round

import de.ralnelin.meinwerder.modules.quartet.BleModel

data class JoinedPlayer(val playerName: String, val id: BleModel.DevId)
