/*
 * Base for a device link that collects outgoing bytes in memory and sends them in one batch.
 * Subclasses open and close the link in connect and disconnect and set outputStream, which is the
 * only test of connectedness. Callers queue bytes with write, then call send to push the whole
 * buffer, flush, empty it and pause for the device.
 */
package com.landetix.print.bluetooth;

import java.io.IOException;
import java.io.OutputStream;

public abstract class DeviceConnection {

    protected OutputStream outputStream = null;

    /**
     * Pending bytes not yet sent. It starts empty, and send resets it to empty only after a
     * successful write and flush.
     */
    protected byte[] data = new byte[0];

    public abstract DeviceConnection connect() throws IOException;

    public abstract DeviceConnection disconnect();

    public boolean isConnected() {
        return (outputStream != null);
    }

    public void write(byte[] bytes) {
        // Copies the old bytes, then the new ones, into a fresh array, so successive writes keep
        // their order: [1,2] then [3] gives [1,2,3].
        byte[] aux = new byte[bytes.length + data.length];

        System.arraycopy(data, 0, aux, 0, data.length);
        System.arraycopy(bytes, 0, aux, data.length, bytes.length);

        data = aux;
    }

    public OutputStream getOutputStream() {
        if (!isConnected()) {
            return null;
        }

        return outputStream;
    }

    public void send() throws IOException {
        send(0);
    }


    public void send(int waitingTime) throws IOException {
        if (isConnected()) {
            try {
                outputStream.write(data);
                outputStream.flush();

                // Give the device time to process what was sent
                waitingTime += data.length / 16;

                // Clearing happens only after write and flush succeed, so a failed send leaves the
                // bytes queued for another try. The pause is computed first, from the full buffer:
                // 320 bytes with send(0) sleeps 0 + 320/16 = 20 ms.
                data = new byte[0];

                if (waitingTime > 0) {
                    Thread.sleep(waitingTime);
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();

                throw new IOException(e.getMessage());
            }
        } else {
            // With no stream set, the call fails at once and the queued bytes are kept.
            throw new IOException("Unable to send data to device.");
        }
    }
}
