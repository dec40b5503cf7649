/*
 * Joins a game hosted on another device over Bluetooth LE, acting as the central side. It scans
 * for devices advertising the game service and connects to the one whose room header names the
 * given host. It then streams messages both ways. Incoming notification chunks are buffered until
 * an end-of-message marker arrives, then joined, parsed and handed to the QuartetClient. Outgoing
 * messages from the client's processor are written one at a time, each after the previous write
 * finishes. A state subscription reports an error and disposes everything when Bluetooth is
 * unavailable or disabled.
 */
package de.ralnelin.meinwerder.modules.quartet.multiplayer

import android.content.Context
import android.os.ParcelUuid
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanSettings
import de.ralnelin.meinwerder.modules.quartet.BleModel
import de.ralnelin.meinwerder.modules.quartet.QuartetClient
import de.ralnelin.meinwerder.modules.quartet.errors.DetailedException
import de.ralnelin.meinwerder.modules.quartet.errors.GameException
import de.ralnelin.meinwerder.modules.quartet.errors.StateException
import de.ralnelin.meinwerder.modules.quartet.errors.ValidationException
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.TimeUnit
import app.common.util.ioio
import app.common.util.join
import app.common.util.logd
import app.common.util.logdLong
import app.common.util.loge

/**
 * The init block subscribes at once, so constructing an instance starts scanning straight away;
 * dispose stops the scan, the connection, the writer and the state watch.
 */
class CentralClient(context: Context, hostId: BleModel.DevId, private val clientGameLogic: QuartetClient) : Disposable {
    private val rxBleClient = RxBleClient.create(context)
    private var isDisposed = false
    private var scanSubscription = Disposables.empty()
    private var exchangeSubscription = Disposables.empty()
    private var stateSubscription = Disposables.empty()

    init {
        // Holds the chunks of the message being received; it is emptied after each end marker and
        // on overflow.
        val buffer = ArrayList<ByteArray>()
        scanSubscription = connect(hostId).ioio().subscribe(
                {
                    // An end-marker chunk closes the message: the buffered chunks are joined and
                    // parsed. A parse failure is only logged, and the buffer is cleared either
                    // way, so the next message starts fresh.
                    if (it.contentEquals(BleModel.LongMessage.endOfMessage())) {
                        try {
                            val bytes = buffer.join()
                            logdLong("CENTRAL:M {${String(bytes)}}")
                            val message = BleModel.LongMessage.fromBytes(bytes)
                            clientGameLogic.onMessage(message)
                        } catch (e: Throwable) {
                            loge("CENTRAL:E error parsing incomming message", e)
                        }
                        buffer.clear()
                    } else {
                        if (buffer.isEmpty()) {
                            // The first byte of a message's first chunk is passed as a char,
                            // before the rest of the message arrives.
                            clientGameLogic.onMessageStarted(it[0].toChar())
                        }
                        buffer.add(it)
                    }
                    // More than 1000 chunks without an end marker discards them and reports an
                    // error; the subscription itself stays open.
                    if (buffer.size > 1000) {
                        buffer.clear()
                        clientGameLogic.onError(DetailedException("Incomming messages buffer overflow error! (EOM not received)"))
                    }
                },
                {
                    loge("CENTRAL:E error receiving message", it)
                    // Reached when no host is found, another error ends the stream, or the
                    // connection drops; the stream ends and is not retried.
                    clientGameLogic.onError(DetailedException("Disconnected while listening for game updates", it))
                }
        )
        // startWith checks the current state first, so a client created while Bluetooth is already
        // off fails immediately instead of waiting for a change.
        stateSubscription = rxBleClient.observeStateChanges().startWith(rxBleClient.state)
                .ioio().subscribe {
                    when (it) {
                        RxBleClient.State.BLUETOOTH_NOT_AVAILABLE,
                        RxBleClient.State.BLUETOOTH_NOT_ENABLED -> {
                            clientGameLogic.onError(GameException("Bluetooth adapter not available!"))
                            dispose()
                        }
                        else -> {}
                    }
                }
    }

    private fun connect(hostId: BleModel.DevId): Observable<ByteArray> {
        val settings = ScanSettings.Builder().apply {
            setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        }.build()
        val filter = arrayOf(ScanFilter.Builder()
                .setServiceUuid(ParcelUuid(BleModel.instance.serviceUuid()))
                .build())
        // Scans at low latency for the game service UUID and keeps each device once. After about
        // 500 ms the scan completes, and toList gathers every result before any connection is
        // attempted.
        return rxBleClient.scanBleDevices(settings, *filter)
                .distinct { it.bleDevice }
                .doOnNext { logd("CENTRAL:C got advert data: ${it.bleDevice}") }
                .takeUntil(Observable.just(1).delay(500, TimeUnit.MILLISECONDS))
                .toList()
                .toObservable()
                .flatMap {
                    Observable.fromIterable(it)
                }
                .concatMap { result ->
                    logd("CENTRAL:C Found device (${result.bleDevice}. Reading room header characteristic...")
                    Observable.timer(100, TimeUnit.MILLISECONDS)
                            .doOnNext { logd("CENTRAL:C  Connecting...") }
                            .flatMap { result.bleDevice.establishConnection(false) }
                            .doOnNext { logd("CENTRAL:C  Established connection.") }
                            .flatMap { con ->
                                logd("CENTRAL:C  Reading characteristic....")
                                con.readCharacteristic(BleModel.instance.roomHeaderUuid()).toObservable()
                                        .doOnNext { logd("CENTRAL:C  Got characteristic.") }
                                        .flatMap {
                                            // The room header's device id must equal hostId.
                                            // Otherwise a StateException marks the device as a
                                            // wrong host, and leaving its stream drops that
                                            // connection.
                                            if (BleModel.ShortMessage.fromBytes(it).devId == hostId) {
                                                Observable.just(it)
                                            } else {
                                                Observable.error(StateException("Another device detected..."))
                                            }
                                        }
                                        .doOnNext {
                                            logd("CENTRAL:C Found device. Starting communication...")
                                        }
                                        .flatMap {
                                            // Starts the outgoing writer on this connection before
                                            // the notification subscription is made.
                                            startTransmission(con)
                                            // setupNotification emits an Observable of chunks;
                                            // flatMap { it } flattens it into the chunk stream
                                            // that connect returns.
                                            con.setupNotification(BleModel.instance.serverMessagesUuid()).flatMap { it }
                                        }
                            }.onErrorResumeNext(Function<Throwable, ObservableSource<out ByteArray>> {
                                // Only a host mismatch is turned into an empty result, so
                                // concatMap moves to the next device; any other error ends the
                                // whole stream.
                                if (it is StateException) {
                                    logd("CENTRAL:C Device mismatch, connecting to next...")
                                    Observable.empty()
                                } else {
                                    Observable.error(it)
                                }
                            })
                }
                .switchIfEmpty(Observable.error(ValidationException("BLE scanning: cannot find game host server")))
    }

    private fun startTransmission(connection: RxBleConnection) {
        // Ends any earlier writer, so only one subscription writes to the server.
        exchangeSubscription.dispose()
        // Emits after each finished write. With startWith(true), the first message goes out at
        // once. For example, with messages A and B queued, A pairs with the initial true, and B
        // waits for A's write plus 100 ms.
        val serverAcknowledged = PublishProcessor.create<Boolean>()
        // Each outgoing message waits for the previous write to be acknowledged
        val singleMessageQueue = Flowable.zip(
                clientGameLogic.getMessageProcessor().onBackpressureBuffer(),
                serverAcknowledged.delay(100, TimeUnit.MILLISECONDS).startWith(true),
                BiFunction { message: BleModel.ShortMessage, _: Boolean ->
                    message
                }
        ).flatMap {
            logd("CENTRAL:T {$it}")
            connection.writeCharacteristic(BleModel.instance.clientMessagesUuid(), it.toBytes()).toFlowable()
        }

        exchangeSubscription = singleMessageQueue
                .ioio().subscribe(
                        {
                            logd("CENTRAL:T message transmitted ok.")
                            // Releases the next queued message. After a write error the
                            // subscription ends, so nothing more is sent.
                            serverAcknowledged.onNext(true)
                        },
                        {
                            loge("CENTRAL:E message transmission error.", it)
                            clientGameLogic.onError(DetailedException("Disconnected while sending message to server", it))
                        }
                )
    }

    override fun isDisposed() = isDisposed

    /**
     * Also called from the state subscription. Disposing scanSubscription tears down the BLE
     * connection together with the incoming stream.
     */
    override fun dispose() {
        isDisposed = true
        scanSubscription.dispose()
        exchangeSubscription.dispose()
        stateSubscription.dispose()
    }

}
