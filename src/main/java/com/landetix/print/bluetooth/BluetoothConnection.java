/*
 * Opens and closes an RFCOMM socket to one Bluetooth device and exposes its output stream through
 * the inherited outputStream field. connect returns early when already connected, and on failure
 * it clears partial state before rethrowing. disconnect resets the data buffer and closes the
 * stream and then the socket.
 */
package com.landetix.print.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/**
 * Serial-port (SPP) connection to one paired Bluetooth device.
 */
public class BluetoothConnection extends DeviceConnection {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private BluetoothSocket socket = null;

    public BluetoothConnection(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public BluetoothConnection connect() throws IOException {
        // Calling connect again on a live connection does nothing and returns the same object.
        if (isConnected()) {
            return this;
        }

        // Device discovery is cancelled first, because an ongoing discovery slows RFCOMM
        // connections.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }

        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            outputStream = socket.getOutputStream();
            // The pending-data buffer starts empty on each new connection.
            data = new byte[0];
        } catch (IOException e) {
            // Closes whatever was opened before the failure, then passes the same IOException on
            // to the caller.
            disconnect();
            throw e;
        }
        return this;
    }

    @Override
    public BluetoothConnection disconnect() {
        data = new byte[0];
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
        return this;
    }
}
