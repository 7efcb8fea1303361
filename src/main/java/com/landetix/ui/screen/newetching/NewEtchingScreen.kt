/*
 * Builds the form that registers a new identification etching: it reads the view model's UI state,
 * shows the order, brand, plate and VIN fields that state calls for, and checks plate and VIN
 * formats locally before it enables the register button. Every edit goes to the view model through
 * its update methods, and the screen redraws from the state that comes back. When the state gains
 * a current etching, the screen navigates to that etching's edit route and asks the view model to
 * reset the form. The vehicle type is not picked by the user; it follows the show-bike flag from
 * state.
 */
package com.landetix.ui.screen.newetching

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.landetix.domain.model.EtchingStatus
import com.landetix.ui.components.BrandSelector
import com.landetix.ui.components.VehicleTypeChip
import com.landetix.ui.navigation.NavRoutes
import com.landetix.ui.state.VehicleType
import com.landetix.ui.state.brands
import com.landetix.ui.state.errorMessage
import com.landetix.ui.state.showBike
import com.landetix.ui.state.showOrder
import com.landetix.ui.state.showVin
import com.landetix.utils.ObserveBranchChange

@Composable
fun NewEtchingScreen(
    navController: NavController,
    viewModel: NewEtchingViewModel = hiltViewModel()
) {
    // Each new value emitted by uiState recomposes the whole screen, so every value derived below
    // is recomputed from the latest state.
    val state by viewModel.uiState.collectAsState()

    // A changed branch id is passed to the view model's onBranchChanged; when the branch is the
    // same, nothing is done.
    ObserveBranchChange(
        activeBranchId = viewModel.activeBranchIdFlow,
        referenceBranchId = state.branchId,
        onBranchMismatch = { viewModel.onBranchChanged(it) },
        onSameBranch = { }
    )

    val brands = state.brands
    val selectedBrand = brands.firstOrNull { it.id == state.selectedBrandId }
    // True only when an etching exists and its status is anything other than NUEVO.
    val isEtchingEnCurso = state.currentEtching?.status != EtchingStatus.NUEVO && state.currentEtching != null
    // This reduces to: no etching yet, or an etching still in NUEVO status; any other status locks
    // every input field.
    val fieldsEnabled = state.currentEtching == null || !isEtchingEnCurso

    // Once an etching exists, open its edit screen and clear this form
    val currentEtching = state.currentEtching
    if (currentEtching != null) {
        // Navigation runs once per new etching, in an effect rather than the composition body.
        LaunchedEffect(currentEtching) {
            navController.navigate(NavRoutes.EtchingEdit.createRoute(currentEtching.id)) {
                launchSingleTop = true
                viewModel.resetState()
            }
        }
    }

    val showVin = state.showVin
    val showBike = state.showBike
    // Keyed on showBike, so it runs once on first composition and again only when the flag flips,
    // setting MOTOCICLETA when it is true and AUTOMOVIL when it is false.
    LaunchedEffect(showBike) {
        if (showBike) {
            viewModel.updateVehicleType(VehicleType.MOTOCICLETA)
        } else {
            viewModel.updateVehicleType(VehicleType.AUTOMOVIL)
        }
    }

    // Motorcycle plates need 2 letters and 3 digits (AB123) or 3 letters and 2 digits (ABC12); car
    // plates need 4 letters and 2 digits (ABCD12) or 2 letters and 4 digits (AB1234). Anchors
    // force a whole-string match, so lower-case or longer input fails.
    fun isPlateValid(plate: String, type: VehicleType): Boolean {
        val moto = "^([A-Z]{2}\\d{3}|[A-Z]{3}\\d{2})$".toRegex()
        val auto = "^([A-Z]{4}\\d{2}|[A-Z]{2}\\d{4})$".toRegex()
        return when (type) {
            VehicleType.MOTOCICLETA -> moto.matches(plate)
            VehicleType.AUTOMOVIL -> auto.matches(plate)
        }
    }

    // Exactly 17 characters of digits and upper-case letters; the class leaves out I, O and Q.
    fun isVinValid(vin: String): Boolean = "^[A-HJ-NPR-Z0-9]{17}$".toRegex().matches(vin)

    val vehicleType = state.vehicleType
    // A blank plate or VIN counts as valid, so no error shows on an empty field; the register
    // button checks separately that the plate is not blank.
    val plateValid = state.plate.isBlank() || isPlateValid(state.plate, vehicleType)
    val vinValid = state.vin.isBlank() || isVinValid(state.vin)

    Column(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        VehicleTypeChip(
            vehicleTypeRaw = when (state.vehicleType) {
                VehicleType.AUTOMOVIL -> "automovil"
                VehicleType.MOTOCICLETA -> "motocicleta"
            }
        )

        // The order field appears only when the state's show-order flag is set.
        if (state.showOrder) {
            OutlinedTextField(
                value = state.order,
                onValueChange = viewModel::updateOrder,
                modifier = Modifier.fillMaxWidth(),
                enabled = fieldsEnabled,
                label = { Text("Orden") }
            )
        }

        // The brand selector is hidden when the state offers no brands, and then the register
        // button can never be enabled because selectedBrand stays null.
        if (state.brands.isNotEmpty()) {
            BrandSelector(
                brands = state.brands,
                selectedBrand = selectedBrand,
                enabled = fieldsEnabled,
                onBrandSelected = { viewModel.selectBrand(it.id) },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = MaterialTheme.colorScheme.primary,
                    unfocusedTextColor = MaterialTheme.colorScheme.primary,
                    cursorColor = MaterialTheme.colorScheme.primary,
                    focusedBorderColor = MaterialTheme.colorScheme.primary,
                    unfocusedBorderColor = MaterialTheme.colorScheme.primary,
                    focusedLabelColor = MaterialTheme.colorScheme.primary,
                    unfocusedLabelColor = MaterialTheme.colorScheme.primary
                )
            )
        }

        OutlinedTextField(
            value = state.plate,
            onValueChange = { value ->
                // Plates are at most 8 characters and stored upper-case
                if (value.length <= 8) {
                    viewModel.updatePlate(value.uppercase())
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = fieldsEnabled,
            label = { Text("Patente") },
            supportingText = {
                if (!plateValid) {
                    // The hint follows the current vehicle type, so the same plate can pass or
                    // fail after showBike flips; for example, ABC12 is valid for a motorcycle but
                    // invalid for a car.
                    Text(text = if (vehicleType == VehicleType.MOTOCICLETA) "Formato moto: AA999 o AAA99" else "Formato auto: AAAA99 o AA9999")
                }
            },
            isError = !plateValid,
            textStyle = MaterialTheme.typography.headlineSmall.copy(
                color = if (!plateValid) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center
            ),
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
            singleLine = true
        )

        // The VIN is optional for creating an etching: an invalid VIN marks the field as an error
        // but does not disable the register button.
        if (showVin) {
            OutlinedTextField(
                value = state.vin,
                onValueChange = viewModel::updateVin,
                modifier = Modifier.fillMaxWidth(),
                enabled = fieldsEnabled,
                label = { Text("VIN") },
                supportingText = {
                    if (!vinValid) {
                        Text(text = "VIN inválido (17 caracteres A-HJ-NPR-Z0-9).")
                    }
                },
                isError = !vinValid,
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters)
            )
        }

        if (currentEtching == null || !isEtchingEnCurso) {
            // Creation needs a non-blank plate that matches the format for the current type, plus
            // a selected brand.
            val canCreate = state.plate.isNotBlank() && plateValid && selectedBrand != null
            Button(
                onClick = { selectedBrand?.let { viewModel.saveEtching() } },
                modifier = Modifier.fillMaxWidth(),
                enabled = canCreate,
                shape = MaterialTheme.shapes.medium
            ) {
                Text("Registrar autograbado de identificación")
            }
        }

        // The error line is drawn only when errorMessage holds a non-null message.
        state.errorMessage?.let { msg ->
            Text(
                text = "Error: $msg",
                color = MaterialTheme.colorScheme.error
            )
        }
    }
}
