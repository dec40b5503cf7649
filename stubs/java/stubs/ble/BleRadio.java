/*
 * Stands in for the Bluetooth LE radio (no Bluetooth hardware here): carries a game host and its joiners in one
 * JVM. Host side: a GATT server's BluetoothGattServerCallback is registered with host(); what the server sends
 * back (sendResponse, notifyCharacteristicChanged, cancelConnection, close) comes in through respond / notify /
 * cancel / close (the framework's BluetoothGattServer has no radio here, so whoever stands in for it calls these).
 * Joiner side: client() is an RxBleClient (the real library's type) whose scan finds the open hosts and whose
 * RxBleDevice / RxBleConnection hand reads, writes and the notification setup to the host's callbacks.
 */
package stubs.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleScanResult;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble2.scan.BackgroundScanner;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

/**
 * Hosts are kept by server and live links by joiner device in static maps that both sides share. A
 * joiner's establishConnection registers its link and tells the host's callback of the connection.
 * Each read, write or notification setup then calls that callback synchronously with a fresh
 * request id, and takes back out by that id what the host left through respond.
 */
public final class BleRadio {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final AtomicInteger counter = new AtomicInteger();
    private static final Map<BluetoothGattServer, Host> hosts = new LinkedHashMap<>();
    private static final Map<BluetoothDevice, Link> links = new ConcurrentHashMap<>();
    private static final Map<Integer, int[]> statuses = new ConcurrentHashMap<>();
    private static final Map<Integer, byte[]> values = new ConcurrentHashMap<>();

    private BleRadio() {
    }

    private static final class Host {
        final BluetoothGattServer server;
        final BluetoothGattServerCallback callback;
        final String address = address(1);

        Host(BluetoothGattServer server, BluetoothGattServerCallback callback) {
            this.server = server;
            this.callback = callback;
        }
    }

    private static final class Link {
        final Host host;
        final BluetoothDevice device;
        final ObservableEmitter<RxBleConnection> emitter;
        final PublishSubject<byte[]> notifications = PublishSubject.create();

        Link(Host host, BluetoothDevice device, ObservableEmitter<RxBleConnection> emitter) {
            this.host = host;
            this.device = device;
            this.emitter = emitter;
        }
    }

    private static String address(int kind) {
        return String.format("02:00:00:00:%02X:%02X", kind, counter.incrementAndGet() & 0xff);
    }

    // ---- host side

    public static synchronized void host(BluetoothGattServer server, BluetoothGattServerCallback callback) {
        hosts.put(server, new Host(server, callback));
    }

    public static void close(BluetoothGattServer server) {
        Host host;
        synchronized (BleRadio.class) {
            host = hosts.remove(server);
        }
        for (Link link : new ArrayList<>(links.values())) {
            if (link.host == host) cancel(link.device);
        }
    }

    public static void respond(BluetoothDevice device, int requestId, int status, byte[] value) {
        statuses.put(requestId, new int[]{status});
        if (value != null) values.put(requestId, value.clone());
    }

    public static boolean notify(BluetoothDevice device, byte[] value) {
        Link link = links.get(device);
        if (link == null) return false;
        link.notifications.onNext(value.clone());
        return true;
    }

    /** The host drops a joiner: the joiner's connection fails, the host hears of the disconnection. */
    public static void cancel(BluetoothDevice device) {
        Link link = links.remove(device);
        if (link == null) return;
        link.emitter.tryOnError(new BleDisconnectedException(device.getAddress()));
        link.host.callback.onConnectionStateChange(device, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    // ---- joiner side

    /** A joining device's RxBleClient, with a Bluetooth address of its own. */
    public static RxBleClient client() {
        final BluetoothDevice own = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address(0));
        return new RxBleClient() {
            @Override
            public RxBleDevice getBleDevice(String macAddress) {
                // Throws here, unlike RxAndroidBle, whose client gives a device for any MAC
                // address; devices come only from the scan.
                throw new UnsupportedOperationException();
            }

            @Override
            public Set<RxBleDevice> getBondedDevices() {
                throw new UnsupportedOperationException();
            }

            @Override
            public Observable<RxBleScanResult> scanBleDevices(UUID... filterServiceUUIDs) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Observable<ScanResult> scanBleDevices(ScanSettings scanSettings, ScanFilter... scanFilters) {
                List<Host> open;
                synchronized (BleRadio.class) {
                    open = new ArrayList<>(hosts.values());
                }
                // Every host open at subscription is reported once, with an RSSI of -50 and no
                // scan record, and the stream then stays open without further results; the
                // settings and filters are ignored, so unlike the library no host is filtered out
                // by service.
                return Observable.fromIterable(open)
                        .map(host -> new ScanResult(device(host, own), -50, System.nanoTime(), ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null))
                        .concatWith(Observable.never());
            }

            @Override
            public BackgroundScanner getBackgroundScanner() {
                throw new UnsupportedOperationException();
            }

            // The state never changes and is always READY, unlike the library, which reports
            // Bluetooth being off or permissions missing.
            @Override
            public Observable<State> observeStateChanges() {
                return Observable.never();
            }

            @Override
            public State getState() {
                return State.READY;
            }
        };
    }

    private static RxBleDevice device(Host host, BluetoothDevice own) {
        // Only establishConnection, getMacAddress and the Object methods answer, and
        // establishConnection ignores its arguments; every other RxBleDevice method throws.
        return (RxBleDevice) Proxy.newProxyInstance(RxBleDevice.class.getClassLoader(), new Class<?>[]{RxBleDevice.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "establishConnection":
                    return connect(host, own);
                case "getMacAddress":
                    return host.address;
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return "RxBleDevice{" + host.address + "}";
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }

    private static Observable<RxBleConnection> connect(Host host, BluetoothDevice own) {
        return Observable.create(emitter -> {
            Link link = new Link(host, own, emitter);
            synchronized (BleRadio.class) {
                if (!hosts.containsValue(host)) throw new BleDisconnectedException(host.address);
                links.put(own, link);
            }
            emitter.setCancellable(() -> {
                if (links.remove(own, link)) {
                    host.callback.onConnectionStateChange(own, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
                }
            });
            host.callback.onConnectionStateChange(own, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            emitter.onNext(connection(link));
        });
    }

    private static RxBleConnection connection(Link link) {
        // Unlike the library, setupNotification emits the notification stream before the
        // descriptor write, not after it succeeds.
        return (RxBleConnection) Proxy.newProxyInstance(RxBleConnection.class.getClassLoader(), new Class<?>[]{RxBleConnection.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "readCharacteristic":
                    return Single.fromCallable(() -> request(link, id ->
                            link.host.callback.onCharacteristicReadRequest(link.device, id, 0, characteristic(link, (UUID) args[0]))));
                case "writeCharacteristic":
                    return Single.fromCallable(() -> request(link, id ->
                            link.host.callback.onCharacteristicWriteRequest(link.device, id, characteristic(link, (UUID) args[0]), false, true, 0, (byte[]) args[1])));
                case "setupNotification":
                    return Observable.create(emitter -> {
                        emitter.onNext(link.notifications);
                        BluetoothGattDescriptor config = characteristic(link, (UUID) args[0]).getDescriptor(CLIENT_CONFIG);
                        request(link, id -> link.host.callback.onDescriptorWriteRequest(link.device, id, config, false, true, 0,
                                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
                    });
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return "RxBleConnection{" + link.host.address + "}";
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }

    private interface Request {
        void send(int requestId);
    }

    /** Hands a request to the host's callback and returns the value of the host's answer. */
    private static byte[] request(Link link, Request request) throws IOException {
        if (links.get(link.device) != link) throw new BleDisconnectedException(link.host.address);
        int id = counter.incrementAndGet();
        request.send(id);
        int[] status = statuses.remove(id);
        byte[] value = values.remove(id);
        if (status != null && status[0] != BluetoothGatt.GATT_SUCCESS) throw new IOException("GATT status " + status[0]);
        return value != null ? value : new byte[0];
    }

    private static BluetoothGattCharacteristic characteristic(Link link, UUID uuid) {
        for (BluetoothGattService service : link.host.server.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) return characteristic;
        }
        throw new IllegalArgumentException("No characteristic " + uuid);
    }
}
