/*
 * Lists the devices already paired with the default Bluetooth adapter, each wrapped in a
 * BluetoothConnection.
 */
package com.landetix.print.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

public class BluetoothConnections {
    /**
     * Read once at construction. On hardware without Bluetooth it is null, and getList then
     * returns null.
     */
    protected BluetoothAdapter bluetoothAdapter;

    public BluetoothConnections() {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public BluetoothConnection[] getList() {
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                // A disabled adapter yields null rather than an empty array, so callers can tell
                // "Bluetooth off" apart from "nothing paired".
                return null;
            }
            
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            
            // Sized from the bonded set, so zero paired devices gives an empty array, not null.
            // Array order follows the set's iteration order.
            BluetoothConnection[] blueToothDevices = new BluetoothConnection[pairedDevices.size()];

            if (pairedDevices.size() > 0) {
                int i = 0;
                for (BluetoothDevice device : pairedDevices) {
                    blueToothDevices[i] = new BluetoothConnection(device);
                    i++;
                }
            }
            
            return blueToothDevices;
        }

        return null;
    }
}
