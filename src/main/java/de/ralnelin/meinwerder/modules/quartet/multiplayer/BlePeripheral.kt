/*
 * Runs the host side of a Bluetooth LE game room: it opens a GATT server with one primary service,
 * advertises that service and bridges remote devices, the local client logic and the server game
 * logic. Server output messages are serialized, split into chunks plus an end marker and sent as
 * notifications one chunk at a time; a feedback processor releases each next chunk. Only after a
 * message's end marker goes out is the whole message handed to the local client and back to the
 * server logic. Remote writes are parsed as short messages, bound to one device id per
 * BluetoothDevice and passed to the server logic, while local client messages go there directly. A
 * one-second timer kicks silent clients, and an adapter-state watcher disposes everything when
 * Bluetooth becomes unavailable.
 */
package de.ralnelin.meinwerder.modules.quartet.multiplayer

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.content.Context
import android.os.ParcelUuid

import com.polidea.rxandroidble2.RxBleClient

import de.ralnelin.meinwerder.modules.quartet.BleModel
import de.ralnelin.meinwerder.modules.quartet.BleModel.CommandType
import de.ralnelin.meinwerder.modules.quartet.BleModel.LongMessage
import de.ralnelin.meinwerder.modules.quartet.BleModel.ShortMessage
import de.ralnelin.meinwerder.modules.quartet.QuartetClient
import de.ralnelin.meinwerder.modules.quartet.ServerGameLogic
import de.ralnelin.meinwerder.modules.quartet.errors.AdvertiseFailedError
import de.ralnelin.meinwerder.modules.quartet.errors.CauseException
import de.ralnelin.meinwerder.modules.quartet.errors.DetailedException
import de.ralnelin.meinwerder.modules.quartet.errors.GameException


import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import io.reactivex.processors.PublishProcessor

import java.util.concurrent.TimeUnit
import app.common.util.batch
import app.common.util.ioio
import app.common.util.logd
import app.common.util.loge
import app.common.util.logw

/**
 * Construction does all the work (GATT server, advertising, streams, joining the room), so an
 * instance is live as soon as it exists and stays live until dispose().
 */
class BlePeripheral(
	private val context: Context,
	private val serverGameLogic: ServerGameLogic,
	private val clientGameLogic: QuartetClient) : Disposable {
	private val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
	/**
	 * The non-null assertion makes construction throw when the adapter returns no LE advertiser.
	 */
	private val advertiser = bluetoothManager.adapter.bluetoothLeAdvertiser!!
	/**
	 * Used here only to observe adapter state changes.
	 */
	private val rxBleClient = RxBleClient.create(context)

	// devices that enabled notifications on the notify characteristic
	private val subscribedDevices = mutableListOf<BluetoothDevice>()
	/**
	 * Remote device to the client it registered with its first accepted write; entries are removed
	 * only in disconnectDevice.
	 */
	private val connectedClients = mutableMapOf<BluetoothDevice, ConnectedClient>()
	/**
	 * Devices whose writes are refused with GATT_WRITE_NOT_PERMITTED; a device leaves this set
	 * only when its disconnect callback fires.
	 */
	private val kickedDevices = mutableSetOf<BluetoothDevice>()

	private val gattServer: BluetoothGattServer

	/**
	 * Set only by dispose() and read only by isDisposed().
	 */
	private var disposed = false

	private var serverSubscription: Disposable = Disposables.empty()
	private var clientSubscription: Disposable = Disposables.empty()
	private var keepAliveSubscription: Disposable = Disposables.empty()
	private var stateSubscription: Disposable = Disposables.empty()

	private val advertiseCallback: AdvertiseCallback = object : AdvertiseCallback() {
		override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
			logd("PERIPHERAL:L Advertising success")
		}

		override fun onStartFailure(errorCode: Int) {
			loge("PERIPHERAL:E Advertising failure $errorCode")
			clientGameLogic.onError(AdvertiseFailedError(errorCode))
		}
	}

	init {
		logd("PERIPHERAL:L starting....")

		val service = BluetoothGattService(BleModel.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)

		// The characteristic remote devices subscribe to; onDescriptorWriteRequest matches
		// subscription writes by this characteristic's uuid, and notifySubscribers looks it up
		// again by the same uuid.
		val characteristic = BluetoothGattCharacteristic(
			BleModel.characteristicUuid,
			//Notification characteristic
			BluetoothGattCharacteristic.PROPERTY_NOTIFY,
			BluetoothGattCharacteristic.PERMISSION_READ)
		val config = BluetoothGattDescriptor(BleModel.descriptorUuid,
			//Read/write descriptor
			BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE)
		config.value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
		characteristic.addDescriptor(config)

		// Despite its name this one is read-only: reading it yields ROOM_INFO while the room is
		// open.
		val notifyCharacteristic =
			BluetoothGattCharacteristic(BleModel.notifyUuid, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ)

		// The write callback never checks which characteristic was written, so every write to this
		// server is treated as a game message.
		val writeCharacteristic = BluetoothGattCharacteristic(
			BleModel.writeUuid, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)

		service.addCharacteristic(characteristic)
		service.addCharacteristic(notifyCharacteristic)
		service.addCharacteristic(writeCharacteristic)

		gattServer = bluetoothManager.openGattServer(context, createGattServerCallback())
		gattServer.addService(service)

		// Cancels every connection the system reports for the GATT and GATT_SERVER profiles before
		// advertising starts, so no earlier link is kept.
		disconnectAllDevices()

		val settings = AdvertiseSettings.Builder()
			.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
			.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
			.setConnectable(true)
			.build()

		val serviceUuid = ParcelUuid(BleModel.serviceUuid)
		val data = AdvertiseData.Builder()
			.setIncludeDeviceName(false)
			.setIncludeTxPowerLevel(false)
			.addServiceUuid(serviceUuid)
			.build()

		advertiser.startAdvertising(settings, data, advertiseCallback)

		// Peripheral logic
		// Each item posted to transmissionRequests releases the next chunk for sending.

		val transmissionRequests = PublishProcessor.create<Boolean>()
		// zip emits only when both sides hold an item, and a request is posted only after the
		// previous chunk is notified, so chunks leave strictly one at a time. Example: if batch
		// yields three chunks, four items flow (three chunks and the end marker), released by the
		// startWith item plus three onNext calls; the fourth onNext, posted after the marker,
		// stays buffered in zip and lets the next message's first chunk go out at once.
		serverSubscription = Flowable.zip(
			// 1.) Outgoing messages of the server logic, chunked; each chunk is paired with its message.
			// 2.) Transmission requests, one per chunk.
			serverGameLogic.outputMessages
				.onBackpressureBuffer()
				.flatMap { input ->
					val chunked = input.toBytes().batch(20) + LongMessage.endMarker() // chunks of the message followed by the end marker
					// onMessageStarted runs when flatMap subscribes to this inner flowable, which
					// happens as the message arrives, not when its first chunk is notified; it
					// receives the first byte of the first chunk as a char.
					Flowable.fromIterable(chunked)
						.map { chunk -> Pair(input, chunk) }
						.doOnSubscribe {
							// announce the start of the transmission to the local client
							logd("PERIPHERAL:T transmit start: ${input::class.java.simpleName}")
							clientGameLogic.onMessageStarted(chunked[0][0].toChar())
						}
				},
			// (2) A new request is posted after each chunk has been sent (see the subscriber below),
			// delayed to avoid flooding the BLE stack; the initial item starts the chain.
			transmissionRequests
				.delay(16, TimeUnit.MILLISECONDS)
				.startWith(true),
			// Once (1) and (2) both produce data, zip() emits the chunk from (1)
			BiFunction<Pair<LongMessage, ByteArray>, Boolean, Pair<LongMessage, ByteArray>> { chunk, _ -> chunk }
			// ... and this repeats over and over, until Flowable in (1) completes
		)
		  .ioio()
		  .subscribe({ input ->
			  val (originalSource, actualValue) = input
			  logd("PERIPHERAL:T sending chunk: ${String(actualValue)}")
			  // Each chunk goes to every subscribed device before the next request is posted.
			  notifySubscribers(actualValue)
			  // The marker is recognised by byte content, so local delivery happens only after the
			  // marker has been notified to all subscribers.
			  if (actualValue.contentEquals(LongMessage.endMarker())) {
				  logd("PERIPHERAL:T transmit end: ${originalSource::class.java.simpleName}")
				  // after complete message is sent out, post it back internally (because we're also part of game):
				  clientGameLogic.onMessage(originalSource)
				  serverGameLogic.onCardsBundle(originalSource)
			  }
			  // Without this request the zip would stall after the first chunk and nothing more
			  // would be sent.
			  transmissionRequests.onNext(true)
		  }, { t ->
			  loge("PERIPHERAL:E error sending message!", t)
			  // An error ends the subscription, so no later server message is transmitted; an
			  // exception thrown by notifySubscribers ends up here as well.
			  clientGameLogic.onError(DetailedException("There was an error sending message to client"))
		  }, {
			  // Reached when the server's outputMessages completes, because the request processor
			  // never completes.
			  logd("PERIPHERAL:L Server logic indicated shutdown...")
		  })

		// local clientGameLogic -> serverGameLogic
		clientSubscription = clientGameLogic.getMessageProcessor()
		  .ioio()
		  .subscribe({ message ->
			  logd("PERIPHERAL:M (local) incomming message, passing to server game logic: $message")
			  // Local commands skip BLE and the device id checks applied to remote writes.
			  serverGameLogic.handleCommand(message)
		  }, {
			  loge("PERIPHERAL:E error processing message from local client logic!")
			  clientGameLogic.onError(CauseException(it))
		  })

		// Joining happens after both subscriptions exist, so messages the join causes already have
		// a path to the server logic and back out.
		clientGameLogic.joinRoom(serverGameLogic.roomConfig.playerNickname)

		// Kick clients that have not been seen for too long
		val ticks = Flowable.interval(1, TimeUnit.SECONDS)
		// A client is kicked at the first tick where its silence exceeds shortTimeoutMs, so up to
		// about one second after the timeout; lastSeen changes only on accepted writes.
		keepAliveSubscription = ticks.ioio()
		  .subscribe {
			  val now = System.currentTimeMillis()
			  // The map is copied under the lock because kickDevice removes entries while the list
			  // is walked.
			  synchronized(this@BlePeripheral) { connectedClients.toList() }.forEach { (_, connectedClient) ->
				  val notSeen = now - connectedClient.lastSeen
				  if (notSeen > BleModel.shortTimeoutMs) {
					  logd("PERIPHERAL:C no keep-alive, disconnected. Inactivity time: $notSeen (devId=${connectedClient.devId})")
					  kickDevice(connectedClient.devId)
				  }
			  }
		  }

		// Shut down when the bluetooth adapter becomes unavailable
		val observe = rxBleClient.observeStateChanges()
		// startWith the current state so an adapter that is already off triggers shutdown
		// immediately instead of waiting for a change.
		val observe1 = observe.startWith(rxBleClient.state)
		stateSubscription = observe1
		  .ioio()
		  .subscribe({ state ->
			  if (state != null) {
				  when (state) {
					  RxBleClient.State.BLUETOOTH_NOT_AVAILABLE,
					  RxBleClient.State.BLUETOOTH_NOT_ENABLED -> {
						  clientGameLogic.onError(GameException("Bluetooth adapter not available!"))
						  // dispose() also ends this subscription, so shutdown runs once per
						  // triggering state.
						  dispose()
					  }
					  else -> {}
				  }
			  }
		  })

		logd("PERIPHERAL:L started ok")
	}

	@Synchronized
	private fun disconnectAllDevices() {
		// A device listed under both profiles gets cancelConnection twice.
		bluetoothManager.getConnectedDevices(BluetoothProfile.GATT).forEach {
			logd("PERIPHERAL:C disconnecting device: ${it.address} ${it.name}")
			gattServer.cancelConnection(it)
		}
		bluetoothManager.getConnectedDevices(BluetoothProfile.GATT_SERVER).forEach {
			logd("PERIPHERAL:C disconnecting device: ${it.address} ${it.name}")
			gattServer.cancelConnection(it)
		}
	}

	@Synchronized
	private fun disconnectDevice(device: BluetoothDevice) {
		// Repeat calls for the same device find nothing in the collections, so removePlayer runs
		// once per registration even though the later disconnect callback calls this again.
		gattServer.cancelConnection(device)
		// if the device belonged to a registered client, remove that player from the game:
		connectedClients.remove(device)?.let { client ->
			serverGameLogic.removePlayer(client.devId)
		}
		subscribedDevices.remove(device)
	}


	@Synchronized
	private fun notifySubscribers(bytes: ByteArray) {
		// A missing service or characteristic throws here, which terminates the sending stream
		// through its error handler.
		val service = gattServer.getService(BleModel.serviceUuid) ?: throw IllegalStateException("Server doesn't include required characteristic!")
		val characteristic = service.getCharacteristic(BleModel.characteristicUuid) ?: throw IllegalStateException("Server doesn't include required characteristic!")
		// The value is set once and the same bytes go to every device; the false argument requests
		// a notification, not an indication.
		characteristic.value = bytes
		subscribedDevices.forEach { device ->
			try {
				val success = gattServer.notifyCharacteristicChanged(device, characteristic, false)
				logw(if (success) {
					"PERIPHERAL:T success: ${device.address} => ${String(characteristic.value)}"
				} else {
					"PERIPHERAL:T transmission failed: ${device.address}"
				})
			} catch (t: Throwable) {
				// A failure for one device is logged and the loop continues with the rest.
				loge("PERIPHERAL:E Error while sending notification to $device", t)
			}
		}
	}

	private fun createGattServerCallback(): BluetoothGattServerCallback {
		return object : BluetoothGattServerCallback() {
			/**
			 * The full ROOM_INFO array, holding the local device id and room name, is returned
			 * whatever the requested offset.
			 */
			override fun onCharacteristicReadRequest(device: BluetoothDevice?, requestId: Int, offset: Int, characteristic: BluetoothGattCharacteristic) {
				when (characteristic.uuid) {
					BleModel.notifyUuid -> {
						if (serverGameLogic.isOpen) {
							// Send ROOM_INFO, containing room name:
							val roomInfo = ShortMessage(clientGameLogic.ownDevId, CommandType.ROOM_INFO, serverGameLogic.roomConfig.roomName).toBytes()
							logd("PERIPHERAL:T READ_ROOM ${String(roomInfo)}")
							gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, roomInfo)
							return
						} else {
							logd("PERIPHERAL:T READ_ROOM: closed!")
						}
					}
					else -> logd("PERIPHERAL:E Characteristic read not supported!")
				}
				// Reached for a closed room and for any other characteristic.
				gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED, offset, null)
			}

			override fun onCharacteristicWriteRequest(
				device: BluetoothDevice,
				requestId: Int,
				characteristic: BluetoothGattCharacteristic,
				preparedWrite: Boolean,
				responseNeeded: Boolean,
				offset: Int,
				value: ByteArray) {
				// Reject writes from devices that have been kicked
				if (kickedDevices.contains(device)) {
					logd("PERIPHERAL:C characteristic write prevented (device marked as disconnected)")
					gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_WRITE_NOT_PERMITTED, offset, null)
					return
				}
				try {
					// A write with an offset is refused through the catch block with GATT_FAILURE.
					if (offset != 0) {
						throw IllegalArgumentException("Non-zero offset not expected when receiving message")
					}
					// Parse failures also land in the catch, which answers GATT_FAILURE even when
					// responseNeeded is false.
					val message = ShortMessage.fromBytes(value)
					logd("PERIPHERAL:M received [${message.devId}]${message.command}(${message.payload})")

					// The first accepted write binds the device to the id it carries. Example:
					// device A claims X; B later claiming X is refused here, and A later sending Y
					// is refused below as a mismatch.
					val connectedClient = synchronized(this@BlePeripheral) { connectedClients[device] ?: run {
						// a device id may only be claimed by a single remote device and never by the local player
						if (message.devId == clientGameLogic.ownDevId || connectedClients.values.any { it.devId == message.devId }) {
							throw IllegalArgumentException("Device id is already in use by another player")
						}
						ConnectedClient(device, message.devId).also { connectedClients[device] = it }
					} }
					if (connectedClient.devId != message.devId) {
						throw IllegalArgumentException("Device id does not match the id registered for this device")
					}
					connectedClient.lastSeen = System.currentTimeMillis()

					// Runs before the success response, so an exception from the server logic
					// turns into GATT_FAILURE.
					serverGameLogic.handleCommand(message)

					if (responseNeeded) {
						gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null)
					}
				} catch (t: Throwable) {
					gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_FAILURE, 0, null)
					loge("PERIPHERAL:E error reading message from client: ${t.message}", t)
				}
			}

			override fun onDescriptorWriteRequest(device: BluetoothDevice, requestId: Int, descriptor: BluetoothGattDescriptor, preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray) {
				logd("PERIPHERAL:C Peripherial Request to write $descriptor for ${device.address} = ${value[0]}")
				// Descriptor writes for other characteristics, and values other than enable or
				// disable, leave subscriptions unchanged but are still acknowledged.
				if (descriptor.characteristic.uuid == BleModel.characteristicUuid) synchronized<Unit>(this@BlePeripheral) {
					if (value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
						subscribedDevices.add(device)
					} else if (value.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
						subscribedDevices.remove(device)
					}
				}
				if (responseNeeded) {
					gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null)
				}
			}

			override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
				when (newState) {
					BluetoothProfile.STATE_CONNECTED -> logd("PERIPHERAL:C STATE_CONNECTED, device=$device")
					BluetoothProfile.STATE_CONNECTING -> logd("PERIPHERAL:C STATE_CONNECTING, device=$device")
					// A disconnect clears the kick mark and removes the device's player through
					// disconnectDevice.
					BluetoothProfile.STATE_DISCONNECTED -> {
						logd("PERIPHERAL:C STATE_DISCONNECTED, device=$device, status=$status, newState=$newState")
						// the device is no longer treated as kicked, so it may connect again:
						kickedDevices.remove(device)
						// in any case, disconnect the device from us:
						disconnectDevice(device)
					}
					BluetoothProfile.STATE_DISCONNECTING -> logd("PERIPHERAL:C STATE_DISCONNECTING, device=$device")
				}
			}
		}
	}

	@Synchronized
	fun kickDevice(devId: BleModel.DevId) {
		connectedClients.entries.toList().forEach { (device, connectedClient) ->
			if (connectedClient.devId == devId) {
				logd("PERIPHERAL:C KICK found matching device - disconnecting")
				kickedDevices.add(device)
				disconnectDevice(device)
			}
		}
	}

	/**
	 * Streams are disposed first so no chunk, kick or state handler reaches the GATT server after
	 * advertising stops, connections are cancelled and the server is closed.
	 */
	override fun dispose() {
		logd("PERIPHERAL:L dispose() - complete shut down")
		disposed = true
		serverSubscription.dispose()
		clientSubscription.dispose()
		keepAliveSubscription.dispose()
		stateSubscription.dispose()
		advertiser.stopAdvertising(advertiseCallback)
		disconnectAllDevices()
		gattServer.close()
	}

	override fun isDisposed(): Boolean {
		return disposed
	}

	/**
	 * lastSeen defaults to creation time, so a newly registered client gets a full timeout before
	 * the keep-alive check can kick it.
	 */
	private data class ConnectedClient(
		val bluetoothDevice: BluetoothDevice,
		val devId: BleModel.DevId,
		var lastSeen: Long = System.currentTimeMillis()
	)
}
