/*
 * Keeps the label printer's connection settings in a preferences DataStore and opens an ESC/POS
 * printer from them. The two setup methods write the printer type and width, plus address and port
 * for WiFi, and then copy the width into the shared LabelRenderer.HEAD_PX. The getters read the
 * current snapshot and fill in defaults for missing values. getPosPrinter reads all four values
 * synchronously and wraps either a TCP stream or the first paired Bluetooth printer in an EscPos.
 * Building an instance also blocks until the saved width is loaded into the renderer.
 */
package com.landetix.print

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.landetix.print.bluetooth.BluetoothPrintersConnections
import com.github.anastaciocintra.escpos.EscPos
import com.github.anastaciocintra.output.TcpIpOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.runBlocking
import java.io.IOException

class PrinterPreferences(private val context: Context) {
    enum class PrinterType {
        BLUETOOTH,
        WIFI,
    }

    // Extension para DataStore
    private val Context.dataStore by preferencesDataStore(name = "settings")

    // Claves para acceder a los datos
    private val PRINTER_TYPE = stringPreferencesKey("example_counter")
    /**
     * Address and port are stored as strings, and the port is only parsed into a number when a
     * WiFi printer is opened.
     */
    private val PRINTER_ADDRESS = stringPreferencesKey("printer_address")
    private val PRINTER_PORT = stringPreferencesKey("printer_port")
    /**
     * Width is stored as an int, and getPrinterWidth falls back to 384 when nothing has been
     * saved.
     */
    private val PRINTER_WIDTH = intPreferencesKey("printer_width")

    init {
        // The renderer starts at the saved width, so the first label after a start fits this printer.
        LabelRenderer.HEAD_PX = runBlocking { getPrinterWidth() }
    }

    // ---------------------------
// Guardar valores
// ---------------------------
    private suspend fun savePrinterAddress(address: String) {
        context.dataStore.edit { preferences ->
            preferences[PRINTER_ADDRESS] = address
        }
    }

    private suspend fun savePrinterPort(port: String) {
        context.dataStore.edit { preferences ->
            preferences[PRINTER_PORT] = port
        }
    }

    private suspend fun savePrinterType(printerType: PrinterType) {
        context.dataStore.edit { preferences ->
            preferences[PRINTER_TYPE] = printerType.name
        }
    }

    private suspend fun savePrinterWidth(printerWidth: Int) {
        context.dataStore.edit { preferences ->
            preferences[PRINTER_WIDTH] = printerWidth
        }
    }

    suspend fun setupWifiPrinterConnection(address: String, port: String, width: Int) {
        // Returns once every save is written, so a read made right after this call sees them.
        withContext(Dispatchers.IO) {
            savePrinterAddress(address)
            savePrinterPort(port)
            savePrinterType(PrinterType.WIFI)
            savePrinterWidth(width)
        }
        // HEAD_PX changes only after the IO block returns, so the renderer never uses a width the
        // store has not yet accepted.
        LabelRenderer.HEAD_PX = width
    }

    /**
     * Only the type and width are written here, so an earlier WiFi address and port stay in the
     * store but go unused while the type is BLUETOOTH.
     */
    suspend fun setupBluetoothPrinterConnection(width: Int) {
        withContext(Dispatchers.IO) {
            savePrinterType(PrinterType.BLUETOOTH)
            savePrinterWidth(width)
        }
        LabelRenderer.HEAD_PX = width
    }

    // ---------------------------
// Leer valores
// ---------------------------
    suspend fun getPrinterType(): PrinterType {
        val prefs = context.dataStore.data.first()
        // A missing or unknown stored name maps to BLUETOOTH, so a device that has never been set
        // up behaves like a Bluetooth setup.
        return when (prefs[PRINTER_TYPE]) {
            PrinterType.BLUETOOTH.name -> PrinterType.BLUETOOTH
            PrinterType.WIFI.name -> PrinterType.WIFI
            else -> PrinterType.BLUETOOTH
        }
    }

    suspend fun getPrinterAddress(): String {
        val prefs = context.dataStore.data.first()
        // This returns an empty string when no address was ever saved, as after a Bluetooth-only
        // setup.
        return prefs[PRINTER_ADDRESS] ?: ""
    }

    suspend fun getPrinterPort(): String {
        val prefs = context.dataStore.data.first()
        return prefs[PRINTER_PORT] ?: ""
    }

    suspend fun getPrinterWidth(): Int {
        val prefs = context.dataStore.data.first()
        return prefs[PRINTER_WIDTH] ?: 384
    }


    /**
     * Obtiene la impresora configurada (WiFi o Bluetooth)
     */
    @Throws(IOException::class, InterruptedException::class)
    fun getPosPrinter(): EscPos {
        // Each runBlocking blocks the calling thread for its own DataStore read, so the four
        // values come from separate snapshots.
        val printerType = runBlocking {
            getPrinterType()
        }
        val address = runBlocking {
            getPrinterAddress()
        }
        val port = runBlocking {
            getPrinterPort()
        }
        val printerWidth = runBlocking {
            getPrinterWidth()
        }
        // Sets the shared renderer head width again from the width read just above; labels are
        // rendered before this call, at the width set when it was saved or at the start.
        LabelRenderer.HEAD_PX = printerWidth


        return when (printerType) {
            PrinterType.WIFI -> {
                // port.toInt() throws NumberFormatException when the stored port is empty or not
                // numeric.
                val printerOutputStream = TcpIpOutputStream(address, port.toInt())
                EscPos(printerOutputStream)
            }

            PrinterType.BLUETOOTH -> {
                // This takes the first paired printer, and if there is none or connect gives no
                // stream, a plain Exception is thrown instead of returning a printer.
                val printerConnection = BluetoothPrintersConnections.selectFirstPaired()
                val outputStream = printerConnection?.connect()?.outputStream
                    ?: throw Exception("No se pudo conectar al impresora Bluetooth")
                EscPos(outputStream)
            }
        }
    }

}
