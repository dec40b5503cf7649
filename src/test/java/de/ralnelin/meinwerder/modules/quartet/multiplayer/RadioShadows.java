/*
 * Robolectric shadows that hand Bluetooth traffic to BleRadio. GattServer registers the real
 * server and its callback with BleRadio and forwards responses, notifications, cancellations and
 * closing to it. Client makes RxBleClient.create return BleRadio's client. Tests turn both on
 * through @Config shadows, and the rxandroidble2 package has to be instrumented for the static
 * override to apply.
 */
package de.ralnelin.meinwerder.modules.quartet.multiplayer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.content.Context;

import com.polidea.rxandroidble2.RxBleClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGattServer;

import stubs.ble.BleRadio;

/** Wires the framework's GATT server and RxAndroidBle's client factory to the radio stand-in (stubs.ble.BleRadio). */
public final class RadioShadows {

    @Implements(BluetoothGattServer.class)
    public static class GattServer extends ShadowBluetoothGattServer {
        /**
         * The framework object being shadowed; the same instance is passed to BleRadio when
         * hosting and when closing.
         */
        @RealObject BluetoothGattServer server;

        @Override
        public void setGattServerCallback(BluetoothGattServerCallback callback) {
            // The super call runs first so the base shadow still records the callback.
            super.setGattServerCallback(callback);
            BleRadio.host(server, callback);
        }

        @Implementation
        @Override
        protected boolean sendResponse(BluetoothDevice device, int requestId, int status, int offset, byte[] value) {
            BleRadio.respond(device, requestId, status, value);
            return true;
        }

        @Implementation
        protected boolean notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean confirm) {
            // The value is read from the characteristic at the moment of the call, so callers must
            // set it before notifying. The confirm flag is ignored.
            return BleRadio.notify(device, characteristic.getValue());
        }

        @Implementation
        @Override
        protected void cancelConnection(BluetoothDevice device) {
            // Disconnecting a device is handed to BleRadio.
            BleRadio.cancel(device);
        }

        @Implementation
        @Override
        protected void close() {
            // Closing passes the real server, matching the instance registered in
            // setGattServerCallback.
            BleRadio.close(server);
        }
    }

    @Implements(RxBleClient.class)
    public static class Client {
        /**
         * Every RxBleClient.create call returns BleRadio's client, whatever context is given.
         */
        @Implementation
        public static RxBleClient create(Context context) {
            return BleRadio.client();
        }
    }
}
