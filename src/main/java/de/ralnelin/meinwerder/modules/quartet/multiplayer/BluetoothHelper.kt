/*
 * Wraps the system Bluetooth adapter and an RxAndroidBle client so callers can switch Bluetooth
 * on, open the location settings screen and follow adapter state.
 */
package de.ralnelin.meinwerder.modules.quartet.multiplayer

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.polidea.rxandroidble2.RxBleClient
import io.reactivex.Observable

class BluetoothHelper(private val context: Context) {

    private val rxBleClient = RxBleClient.create(context)
    private val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

    fun enableBluetooth() {
        bluetoothManager.adapter?.apply {
            if (!isEnabled) {
                enable()
            }
        }
    }

    fun openLocationSettings() {
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    fun observeState(): Observable<RxBleClient.State> {
        // startWith sends the current state first, so a new subscriber sees it at once;
        // distinctUntilChanged drops repeated states.
        return rxBleClient.observeStateChanges().startWith(rxBleClient.state).distinctUntilChanged()
    }
}
