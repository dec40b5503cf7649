package de.ralnelin.meinwerder.ui;

import com.polidea.rxandroidble2.RxBleClient;

// Maps Bluetooth client state ordinals to switch case indices.
public final class BluetoothStateSwitchMap {
    /**
     * Sized by values().length, so a constant added to RxBleClient.State still fits but maps to 0 until it
     * gets an entry here.
     */
    public static final int[] $SwitchMap$d$i$a$c0$a_2 = new int[RxBleClient.State.values().length];

    static {
        // Case indices start at 1 because 0 marks an unmapped ordinal.
        $SwitchMap$d$i$a$c0$a_2[RxBleClient.State.BLUETOOTH_NOT_AVAILABLE.ordinal()] = 1;
        $SwitchMap$d$i$a$c0$a_2[RxBleClient.State.BLUETOOTH_NOT_ENABLED.ordinal()] = 2;
        $SwitchMap$d$i$a$c0$a_2[RxBleClient.State.LOCATION_SERVICES_NOT_ENABLED.ordinal()] = 3;
        $SwitchMap$d$i$a$c0$a_2[RxBleClient.State.LOCATION_PERMISSION_NOT_GRANTED.ordinal()] = 4;
        $SwitchMap$d$i$a$c0$a_2[RxBleClient.State.READY.ordinal()] = 5;
    }
}
