package com.landetix.print.bluetooth;

public class BluetoothPrintersConnections extends BluetoothConnections {

    /**
     * The first paired device, not yet connected; null when Bluetooth is off or nothing is paired.
     */
    public static BluetoothConnection selectFirstPaired() {
        BluetoothConnection[] bluetoothDevices = new BluetoothPrintersConnections().getList();
        if (bluetoothDevices != null && bluetoothDevices.length > 0) {
            return bluetoothDevices[0];
        }
        return null;
    }
}
