/*
 * Builds the Compose form for editing one etching. The form has the order, brand, plate and VIN
 * fields, a Save button, and a "Generar etiquetas" button that asks for confirmation first. Data
 * comes from the view model's uiState flow. Each field edit goes back through a view model update
 * method, and the new state recomposes the screen. The item to edit comes from one of two places:
 * an etching object left in NavRoutes.EtchingEdit.etching, or an id argument. The screen clears
 * that navigation holder when it leaves composition. Plate validity, unsaved changes and a
 * matching brand together decide which of the two buttons is enabled.
 */
package com.landetix.ui.screen.etchingedit

import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.landetix.domain.model.EtchingStatus
import com.landetix.ui.components.BrandSelector
import com.landetix.ui.components.VehicleTypeChip
import com.landetix.ui.navigation.NavRoutes
import com.landetix.ui.screen.etchinglist.StatusChip
import com.landetix.ui.state.brands
import com.landetix.ui.state.errorMessage
import com.landetix.ui.state.etching
import com.landetix.ui.state.showOrder
import com.landetix.ui.state.showVin
import com.landetix.utils.ObserveBranchChange

@Composable
fun EtchingEditScreen(
    etchingId: Int? = null,
    onFinish: () -> Unit,
    onBranchChanged: () -> Unit = {},
    onNavigateTo: (String) -> Unit,
    viewModel: EtchingEditViewModel = hiltViewModel()
) {
    // Every emission of uiState recomposes this function, so the values derived below
    // (selectedBrand, plate validity, button states) are recomputed from the latest state each
    // time.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current

    // Si hay un grabado pasado por navegación, venimos desde la búsqueda.
    val fromSearch = remember { NavRoutes.EtchingEdit.etching != null }

    // Observador de cambios de sucursal
    // A mismatch between the active branch and the item's branch is only logged here. Editing is
    // not blocked.
    ObserveBranchChange(
        activeBranchId = viewModel.activeBranchIdFlow,
        referenceBranchId = uiState.etching.branchId,
        onBranchMismatch = { activeId ->
            Log.w("EtchingEditScreen", "Branch mismatch detected. Active: $activeId, Item: ${uiState.etching.branchId}")
        }
    )

    // Motorcycle plates must be exactly two uppercase letters plus three digits, or three letters
    // plus two digits. The ^ and $ anchors reject extra characters, so "AB123" and "ABC12" pass
    // but "ab123" and "AB1234" fail.
    val motoPlateRegex = remember { Regex("^([A-Z]{2}\\d{3}|[A-Z]{3}\\d{2})$") }
    // Car plates must be four uppercase letters plus two digits, or two letters plus four digits.
    // For example, "ABCD12" and "AB1234" match, while "ABC123" matches neither alternative.
    val carPlateRegex = remember { Regex("^([A-Z]{4}\\d{2}|[A-Z]{2}\\d{4})$") }
    // A single config flag decides the vehicle type for the whole screen. It selects the plate
    // regex, the hint text and the chip label.
    val isBike = uiState.common.config.showBike
    // Every field below receives enabled = isEditable, so they are all enabled.
    val isEditable = true

// Effect to handle both parameters to ensure data load is triggered
    LaunchedEffect(etchingId) {
        // An etching object passed through navigation takes priority over the id. The id is used
        // only when no object is waiting in the holder.
        val etching = NavRoutes.EtchingEdit.etching
        if (etching != null) {
            viewModel.initViewModel(etching)
        } else if (etchingId != null) {
            viewModel.initViewModel(etchingId)
        }
    }

    // Clearing the holder when the screen leaves composition means a later visit that passes only
    // an id does not pick up an etching left from an earlier visit.
    DisposableEffect(Unit) {
        onDispose {
            NavRoutes.EtchingEdit.etching = null
        }
    }

    val focusManager = LocalFocusManager.current
    // The result is null when the brand list is empty or no brand has the etching's brandId. A
    // null brand keeps both action buttons disabled.
    val selectedBrand =
        uiState.brands.firstOrNull { it.id == uiState.etching.brandId }

    // Mostrar Toast con el mensaje de error si existe
    val errorMessage = uiState.errorMessage
    // The dialog flag is held in remember, so it survives recomposition but is reset whenever the
    // screen is recreated.
    val showGenerateTagsDialog = remember { mutableStateOf<Boolean>(false) }
    
    // The toast runs in the composable body. cleanError is called right after it so that the view
    // model can drop the message before the next recomposition.
    if (errorMessage != null) {
        Toast.makeText(context, "Error: $errorMessage", Toast.LENGTH_SHORT).show()
        viewModel.cleanError()
    }

    Surface {
        Column(
            Modifier
                .fillMaxSize()
                .padding(16.dp)
        ) {
            // weight(1f) gives the scrolling form all the height left over, which keeps the button
            // column below it at the bottom of the screen.
            Column(
                Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Row(
                    modifier = Modifier.padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    StatusChip(uiState.etching.status)
                    VehicleTypeChip(if (isBike) "motocicleta" else "automovil")
                }

                // The comparison with true treats a null flag the same as false, so the order
                // field shows only when the flag is explicitly true.
                if (uiState.showOrder == true) {
                    OutlinedTextField(
                        value = uiState.etching.order.orEmpty(),
                        onValueChange = viewModel::updateOrder,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = isEditable,
                        label = { Text("Orden") },
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = MaterialTheme.colorScheme.secondary,
                            unfocusedTextColor = MaterialTheme.colorScheme.secondary,
                            cursorColor = MaterialTheme.colorScheme.secondary,
                            focusedBorderColor = MaterialTheme.colorScheme.secondary,
                            unfocusedBorderColor = MaterialTheme.colorScheme.secondary,
                            focusedLabelColor = MaterialTheme.colorScheme.secondary,
                            unfocusedLabelColor = MaterialTheme.colorScheme.secondary,
                            disabledTextColor = MaterialTheme.colorScheme.secondary
                        )
                    )
                }

                // The selector is hidden while no brands are loaded. In that case selectedBrand
                // stays null and saving is not possible.
                if (uiState.brands.isNotEmpty()) {
                    BrandSelector(
                        brands = uiState.brands,
                        selectedBrand = selectedBrand,
                        enabled = isEditable,
                        onBrandSelected = { viewModel.selectBrand(it.id) },
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = MaterialTheme.colorScheme.primary,
                            unfocusedTextColor = MaterialTheme.colorScheme.primary,
                            cursorColor = MaterialTheme.colorScheme.primary,
                            focusedBorderColor = MaterialTheme.colorScheme.primary,
                            unfocusedBorderColor = MaterialTheme.colorScheme.primary,
                            focusedLabelColor = MaterialTheme.colorScheme.primary,
                            unfocusedLabelColor = MaterialTheme.colorScheme.primary,
                            disabledTextColor = MaterialTheme.colorScheme.primary
                        )
                    )
                }

                // The hint and regex pair is recomputed only when isBike changes, so they stay in
                // step with the chosen vehicle type.
                val (hint, formatRegex) = remember(isBike) {
                    if (isBike) "Formato moto: AABB99" to motoPlateRegex else "Formato auto: AAAA99 o AA9999" to carPlateRegex
                }

                val currentPlate = uiState.etching.plate ?: ""
                // A blank plate is not marked as an error, so an empty field shows no warning. A
                // non-blank mismatch such as "ABC123" on a car sets isError and shows the hint.
                val isError = currentPlate.isNotBlank() && !formatRegex.matches(currentPlate)
                val errorStyle = MaterialTheme.typography.headlineSmall
                    .copy(color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)

                // The raw typed text goes straight to updatePlate. The regexes accept only
                // uppercase letters, so lowercase input stays in error unless the view model
                // changes it.
                OutlinedTextField(
                    value = currentPlate,
                    onValueChange = viewModel::updatePlate,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = isEditable,
                    textStyle = errorStyle,
                    label = { Text("Placa") },
                    supportingText = {
                        if (isError) {
                            // The hint appears as supporting text only while the plate is in
                            // error.
                            Text(
                                text = "⚠️ $hint",
                                color = MaterialTheme.colorScheme.error,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    },
                    isError = isError,
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = MaterialTheme.colorScheme.error,
                        unfocusedTextColor = MaterialTheme.colorScheme.error,
                        cursorColor = MaterialTheme.colorScheme.error,
                        focusedBorderColor = if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                        unfocusedBorderColor = if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                        focusedLabelColor = if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                        unfocusedLabelColor = if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary
                    )
                )

                // As with the order field, the VIN field is shown only when showVin is explicitly
                // true.
                if (uiState.showVin == true) {
                    OutlinedTextField(
                        value = uiState.etching.vin.orEmpty(),
                        onValueChange = viewModel::updateVin,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = isEditable,
                        label = { Text("VIN") }
                    )
                }

            }

            // Barra inferior pegada abajo
            Column(
                modifier = Modifier.padding(vertical = 8.dp)
            ) {
                // Botones solo para grabados nuevos
                if (uiState.etching.status == EtchingStatus.NUEVO) {
                    // Guardar se habilita si hay cambios, la placa es válida y hay marca seleccionada
                    val isPlateValid = if (isBike) motoPlateRegex.matches(uiState.etching.plate ?: "")
                    else carPlateRegex.matches(uiState.etching.plate ?: "")
                    // Save needs unsaved changes, a plate that matches the regex, and a resolved
                    // brand. For example, a changed car etching with plate "ABCD12" and a known
                    // brand enables Save. The same etching with no pending changes disables Save
                    // and enables "Generar etiquetas" instead.
                    val isSaveEnabled = uiState.hasChanges && isPlateValid &&
                            !uiState.etching.plate.isNullOrBlank() && selectedBrand != null

                    // Generar etiquetas se habilita solo si no hay cambios pendientes
                    val isGenerateTagsEnabled = !uiState.hasChanges && isPlateValid &&
                            !uiState.etching.plate.isNullOrBlank() && selectedBrand != null

                        // The onClick checks selectedBrand again, even though the button is
                        // already disabled when the brand is null.
                        Button(
                            onClick = {
                                if (selectedBrand != null) {
                                    // The focus is cleared and the toast is shown only inside the
                                    // success callback, so nothing happens on screen until the
                                    // save reports back.
                                    viewModel.saveEtching {
                                        // Clearing focus closes the keyboard and ends field
                                        // editing once the save succeeds.
                                        focusManager.clearFocus()
                                        Toast.makeText(
                                            context,
                                            "Etiqueta guardada exitosamente",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = isSaveEnabled,
                            shape = MaterialTheme.shapes.medium,
                            colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary,
                                contentColor = MaterialTheme.colorScheme.onPrimary
                            )
                        ) {
                            // The Save button is shown only while the etching status is NUEVO.
                            Text("Guardar")
                        }

                        // This button does not act directly. It only raises the dialog flag, and
                        // the work happens from the dialog's confirm button.
                        Button(
                            onClick = { showGenerateTagsDialog.value = true },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = isGenerateTagsEnabled,
                            shape = MaterialTheme.shapes.medium,
                            colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.secondary,
                                contentColor = MaterialTheme.colorScheme.onSecondary
                            )
                        ) {
                            // Because it needs hasChanges to be false, this button can only be
                            // enabled after pending edits have been saved.
                            Text("Generar etiquetas")
                        }

                    // The dialog is composed only while the flag is true and the status is still
                    // NUEVO.
                    if (uiState.etching.status == EtchingStatus.NUEVO && showGenerateTagsDialog.value) {
                        // Tapping outside the dialog or pressing back calls onDismissRequest. That
                        // clears the flag, which removes the dialog on the next recomposition.
                        AlertDialog(
                            onDismissRequest = { showGenerateTagsDialog.value = false },
                            icon = {
                                Icon(Icons.Default.Warning, contentDescription = null)
                            },
                            title = {
                                Text("Generar etiquetas")
                            },
                            text = {
                                Text("¿Desea generar las etiquetas?")
                            },
                            confirmButton = {
                                Button(
                                    onClick = GenerateTagsAction(viewModel, showGenerateTagsDialog, onNavigateTo)
                                ) {
                                    // GenerateTagsAction is called during composition to build the
                                    // confirm handler. It receives the dialog flag and the
                                    // navigation callback along with the view model.
                                    Text("Generar")
                                }
                            },
                            dismissButton = {
                                Button(onClick = { showGenerateTagsDialog.value = false }) {
                                    // Cancel only lowers the flag and leaves the etching
                                    // untouched.
                                    Text("Cancelar")
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Writes the dialog flag directly. The flag is a MutableState read during composition, so changing
 * it recomposes the screen and shows or hides the dialog.
 */
internal fun setShowGenerateTagsDialog(showGenerateTagsDialog: MutableState<Boolean>, value: Boolean) {
    showGenerateTagsDialog.value = value
}
