/*
 * Holds the new-etching screen state: the shared part lives in common and is read through the
 * extensions in EtchingState.kt, while form input and counters sit beside it.
 */
package com.landetix.ui.state

import com.landetix.domain.model.Etching

/**
 * The ids default to 0, while an unchosen brand is null rather than 0.
 */
data class NewEtchingUiState(
    val common: EtchingCommonState = EtchingCommonState(),
    val userId           : Int         = 0,
    val branchId         : Int         = 0,
    val organizationId   : Int         = 0,
    val selectedBrandId  : Int?        = null,
    val order            : String      = "",
    val vin              : String      = "",
    val plate            : String      = "",
    val printedCount     : Int         = 0,
    val currentEtching   : Etching?    = null,
    val vehicleType      : VehicleType = VehicleType.AUTOMOVIL
)
