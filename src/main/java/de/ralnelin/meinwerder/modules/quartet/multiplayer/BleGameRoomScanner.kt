package de.ralnelin.meinwerder.modules.quartet.multiplayer

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import android.os.ParcelUuid
import android.os.Parcelable
import android.support.annotation.Keep


import com.polidea.rxandroidble2.RxBleClient

import de.ralnelin.meinwerder.modules.quartet.BleModel

import io.reactivex.Observable

import kotlinx.android.parcel.Parcelize

import java.util.concurrent.TimeUnit
import com.polidea.rxandroidble2.scan.ScanSettings
import com.polidea.rxandroidble2.scan.ScanFilter
import app.common.util.logd
import app.common.util.loge

/**
 * Finds nearby game rooms over BLE; the scan and all connections run through the client built from
 * context.
 */
class BleGameRoomScanner internal constructor(internal val context: Context) {

    /** BLE client used for scanning and connecting. */
    private val scanner : RxBleClient

    init {
        // Created once per scanner instance and reused for every scan.
        scanner = RxBleClient.create(context)
    }

    /**
     * Returns whether this device is capable of functioning as a server: needs SDK 21
     * (5.0 Lollipop) and a BLE advertiser. Will return false if the device is a client only.
     */
    val isServerAvailable by lazy {
        // Evaluated lazily once; a later change of Bluetooth state is not reflected.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)
                        ?.adapter
                        ?.bluetoothLeAdvertiser != null
    }

    /**
     * Returns an observable of rooms this device can connect to. This will not stay connected
     * to a server, it will only scan for servers and read the initial payload that is known as the
     * 'room header'.
     *
     * Reasons for why this could return no results:
     * - No device open that we can reach.
     * - Open devices don't respond to connection requests in time.
     */
    fun scanForRooms() : Observable<RoomData>
        = scanner.scanBleDevices(
            ScanSettings.Builder()
                    .setScanMode(2)
                    .build(),
            // Only scan for our own service UUID:
            ScanFilter.Builder()
                .setServiceUuid(ParcelUuid(BleModel.instance.serviceUuid))
                .build())
            // Only look at devices once, based on the scanned device:
            .distinct { it.bleDevice }
            .doOnNext { logd("SCAN got advert data: ${it.bleDevice}") }

            // Scan for 500ms, then stop scanning and act on any found candidate.
            .takeUntil(Observable.timer(500, TimeUnit.MILLISECONDS))

                // Collect all results first, waiting for the scanner to stop,
                // then handle them one by one.
                .toList()
                .toObservable()
                .flatMap { Observable.fromIterable(it) }

            // Connect to each device and read its room header, one device at a time:
            .concatMap { scanResult ->
                logd("SCAN Found device (${scanResult.bleDevice}. Reading room header characteristic...")
                // Connect to device and wait for a room header characteristic:
                return@concatMap Observable.timer(100, TimeUnit.MILLISECONDS)
                        .doOnNext { logd("SCAN connection attempt...") }
                        .flatMap { scanResult.bleDevice.establishConnection(/* autoConnect= */ false) }
                        .doOnNext { logd("SCAN connected to device. Reading room header...") }
                        // Read the room header characteristic:
                        .flatMap { it.readCharacteristic(BleModel.instance.notifyUuid).toObservable() }
                        .doOnNext { logd("SCAN room header characteristic read done.") }
                        // Convert ShortMessage-wrapped data to RoomData bundle:
                        .map {
                            // The characteristic value is expected to be a ShortMessage; a parse
                            // failure goes to onErrorResumeNext and only drops this device.
                            val message = BleModel.ShortMessage.fromBytes(it)
                            // The message payload is used as the room name, and the sender's devId
                            // identifies the room host.
                            val roomData =  RoomData(message.payload, message.devId)
                            logd("SCAN room_name=${roomData.roomName}")
                            // take(1) below ends the chain after this first header, so one device
                            // yields at most one room.
                            roomData
                        }
                        .timeout(20, TimeUnit.SECONDS)
                        .take(1)
                        .onErrorResumeNext { throwable : Throwable ->
                            loge("SCAN can't connect to device (" +
                                    "${scanResult.bleDevice}), cause: ${throwable.javaClass.simpleName}",
                                    throwable)
                            // Any errors? Effectively pretend we didn't find
                            // this device and continue.
                            return@onErrorResumeNext Observable.empty<RoomData>()
                        }
            }

    /**
     * Parcelable so a scanned room can be passed through a Bundle or Intent; Keep preserves the
     * class name across shrinking.
     */
    @Parcelize
    @Keep
    data class RoomData constructor(val roomName : String, val devId : BleModel.DevId) : Parcelable
}
