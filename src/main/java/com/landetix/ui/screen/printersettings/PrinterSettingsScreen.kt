/*
 * Renders a printer configuration form whose values live in the view model's uiState: the user
 * picks Bluetooth or Wi-Fi, edits address, port and print width, and saves. Every edit is
 * forwarded to the view model, while the field error flags and the toast trigger stay local to
 * this composable. On entering composition it asks the view model to initialize and shows only a
 * spinner while uiState.isLoading is true. Saving first validates the fields here, then calls
 * savePrinterSettings and shows a confirmation toast.
 */
package com.landetix.ui.screen.printersettings

import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.landetix.print.PrinterPreferences

@Composable
fun PrinterSettingsScreen(viewModel: PrinterSettingsViewModel = hiltViewModel()) {

    // Each new uiState emission recomposes the screen, so the buttons and fields always show the
    // view model's current values.
    val uiState by viewModel.uiState.collectAsState()

    // These flags are set only by the save button and cleared when the matching field is edited;
    // they live in remember, so they reset whenever the screen leaves composition.
    var ipAddressError by remember { mutableStateOf(false) }
    var portError by remember { mutableStateOf(false) }
    var printerWidthError by remember { mutableStateOf(false) }

    // The Unit key runs this once per entry into composition, so each return to the screen calls
    // initViewModel again on the same view model.
    LaunchedEffect(Unit){
        viewModel.initViewModel()
    }

    if(uiState.isLoading){
        Box(modifier = Modifier .fillMaxSize(), contentAlignment = Alignment.Center){
            CircularProgressIndicator()
        }
        // Returning early skips the whole form while loading, so no stale values can be edited or
        // saved.
        return
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Selector de tipo
        Row(modifier = Modifier.fillMaxWidth()) {
            // The selected type gets the primaryContainer background and white text; the other
            // button keeps the surface color with black text.
            OutlinedButton(
                onClick = { viewModel.updatePrinterType(PrinterPreferences.PrinterType.BLUETOOTH) },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = if (uiState.printerType == PrinterPreferences.PrinterType.BLUETOOTH)
                        MaterialTheme.colorScheme.primaryContainer
                    else
                        MaterialTheme.colorScheme.surface
                )
            ) {
                Text("Bluetooth",color =if (uiState.printerType == PrinterPreferences.PrinterType.BLUETOOTH) Color.White else Color.Black )
            }

            Spacer(Modifier.width(8.dp))

            OutlinedButton(
                onClick = { viewModel.updatePrinterType(PrinterPreferences.PrinterType.WIFI) },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = if (uiState.printerType == PrinterPreferences.PrinterType.WIFI)
                        MaterialTheme.colorScheme.primaryContainer
                    else
                        MaterialTheme.colorScheme.surface
                )
            ) {
                Text("Wi-Fi",color =if (uiState.printerType == PrinterPreferences.PrinterType.WIFI) Color.White else Color.Black )
            }
        }

        Spacer(Modifier.height(16.dp))

        // Address and port are only shown in Wi-Fi mode, but their values stay in uiState when the
        // user switches to Bluetooth.
        if (uiState.printerType == PrinterPreferences.PrinterType.WIFI) {
            OutlinedTextField(
                value = uiState.printerAddress,
                onValueChange = { ipAddressError = false
                    viewModel.updatePrinterAddress(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Dirección IP") },
                isError = ipAddressError,
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters)
            )
            // The number keyboard is only a hint; the save check below rejects a blank port but
            // not non-numeric text.
            OutlinedTextField(
                value = uiState.printerPort,
                onValueChange = { portError = false
                    viewModel.updatePrinterPort(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Puerto") },
                isError = portError,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
        }

        // The print width applies to both printer types, so this field is always shown.
        OutlinedTextField(
            value = uiState.printerWidth,
            onValueChange = { printerWidthError = false
                viewModel.updatePrinterWidth(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Ancho de impresión") },
            isError = printerWidthError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )

        // The weighted spacer takes the remaining height, pushing the save button to the bottom of
        // the column.
        Spacer(modifier = Modifier.weight(1f))

        val context = LocalContext.current
        var showToast by remember { mutableStateOf(false) }
        // The effect restarts whenever showToast changes; resetting it to false restarts it once
        // more without showing anything, so each save shows exactly one toast.
        LaunchedEffect(context, showToast){
            if(showToast){
                Toast.makeText(context, "Datos guardados",
                    Toast.LENGTH_SHORT).show()
                showToast = false
            }
        }
        Button(
            onClick = {
                if (uiState.printerType == PrinterPreferences.PrinterType.WIFI) {
                    // If either value is blank, both fields are flagged, even when only one of
                    // them is empty.
                    if (uiState.printerAddress.isBlank() || uiState.printerPort.isBlank()) {

                        portError = true
                        ipAddressError = true
                        return@Button

                    }

                }

                // Empty or non-numeric widths are treated as invalid
                if((uiState.printerWidth.toFloatOrNull() ?: 0f) <= 0f){
                    // For example "0" or "-3" is flagged here, while "58" passes and the save
                    // proceeds.
                    printerWidthError = true
                    return@Button
                }

                viewModel.savePrinterSettings()

                showToast = true
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Guardar")
        }
    }
}
