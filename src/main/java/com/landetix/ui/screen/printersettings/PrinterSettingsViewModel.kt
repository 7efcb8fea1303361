/*
 * Holds the printer settings screen's editable values in one StateFlow, filled from
 * PrinterPreferences and written back to it. initViewModel copies the stored type, address, port
 * and width into the state and then clears isLoading. The update functions replace one field each
 * as the user edits. savePrinterSettings reads the current state and calls the WiFi or Bluetooth
 * setup that matches the selected type.
 */
package com.landetix.ui.screen.printersettings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.landetix.print.PrinterPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PrinterSettingsViewModel @Inject constructor(
    private val printerPreferences: PrinterPreferences
) : ViewModel() {

    private val _uiState = MutableStateFlow(UIState())
    val uiState: StateFlow<UIState> = _uiState.asStateFlow()

    /**
     * isLoading starts true and turns false only here, after the stored values have been copied
     * into the state.
     */
    fun initViewModel() {
        viewModelScope.launch {
            loadPrinterDefaults()
            _uiState.update { previous -> previous.copy(isLoading = false) }
        }
    }

    /**
     * The stored width is turned into text for editing, and it is parsed back to a number only on
     * save.
     */
    private suspend fun loadPrinterDefaults() {
        _uiState.update { previous ->
            previous.copy(
                printerType = printerPreferences.getPrinterType(),
                printerAddress = printerPreferences.getPrinterAddress(),
                printerPort = printerPreferences.getPrinterPort(),
                printerWidth = printerPreferences.getPrinterWidth().toString()
            )
        }
    }

    fun savePrinterSettings() {
        viewModelScope.launch {
            // Any type other than WIFI or BLUETOOTH saves nothing, and the port is passed on as
            // unparsed text.
            when (_uiState.value.printerType) {
                PrinterPreferences.PrinterType.WIFI -> {
                    printerPreferences.setupWifiPrinterConnection(
                        uiState.value.printerAddress,
                        uiState.value.printerPort,
                        uiState.value.printerWidth.toFloat().toInt()
                    )
                }
                PrinterPreferences.PrinterType.BLUETOOTH -> {
                    printerPreferences.setupBluetoothPrinterConnection(uiState.value.printerWidth.toFloat().toInt())
                }
                else -> {}
            }
        }
    }

    /**
     * Edits change only the in-memory state, and nothing is persisted until savePrinterSettings
     * runs.
     */
    fun updatePrinterType(printerType: PrinterPreferences.PrinterType) {
        _uiState.update { previous ->
            previous.copy(
                printerType = printerType
            )
        }
    }

    fun updatePrinterAddress(address: String) {
        _uiState.update { previous ->
            previous.copy(
                printerAddress = address
            )
        }
    }

    fun updatePrinterPort(port: String) {
        _uiState.update { previous ->
            previous.copy(
                printerPort = port
            )
        }
    }

    fun updatePrinterWidth(width: String) {
        _uiState.update { previous ->
            previous.copy(
                printerWidth = width
            )
        }
    }

    /**
     * Until loading finishes, these defaults show Bluetooth with empty fields.
     */
    data class UIState(
        val isLoading: Boolean = true,
        val printerType: PrinterPreferences.PrinterType = PrinterPreferences.PrinterType.BLUETOOTH,
        val printerAddress: String = "",
        val printerPort: String = "",
        val printerWidth: String = "",
        val errorMessage: String? = null
    )
}
