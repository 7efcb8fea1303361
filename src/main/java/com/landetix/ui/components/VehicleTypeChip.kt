/*
 * Shows a vehicle type as a display-only chip with a Spanish label and matching outlined icon.
 * parseVehicleType first reduces the raw string to one of two VehicleKind values, and the when
 * then maps that kind to its label and icon.
 */
package com.landetix.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DirectionsCar
import androidx.compose.material.icons.outlined.TwoWheeler
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun VehicleTypeChip(vehicleTypeRaw: String?, modifier: Modifier = Modifier) {
    val kind = parseVehicleType(vehicleTypeRaw)
    val (label, icon) = when (kind) {
        VehicleKind.AUTOMOVIL -> "Automóvil" to Icons.Outlined.DirectionsCar
        VehicleKind.MOTOCICLETA -> "Motocicleta" to Icons.Outlined.TwoWheeler
    }

    // The empty onClick and enabled = false make the chip show information only; it never reacts
    // to taps.
    AssistChip(
        onClick = {},
        label = { Text(label) },
        modifier = modifier,
        enabled = false,
        leadingIcon = {
            Icon(imageVector = icon, contentDescription = null)
        }
    )
}

private fun parseVehicleType(raw: String?): VehicleKind {
    // Matching ignores case because the input is lowercased first. Null and unknown values fall
    // back to the car type, so "Truck" shows as Automóvil.
    return when (raw?.lowercase()) {
        "motocicleta", "motorcycle" -> VehicleKind.MOTOCICLETA
        "automovil", "automóvil", "car" -> VehicleKind.AUTOMOVIL
        else -> VehicleKind.AUTOMOVIL
    }
}
