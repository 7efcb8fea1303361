/*
 * Lets code read the shared EtchingCommonState fields of three screen states as if they were their
 * own, and replace that shared part in one call. Each property is a getter with no backing field,
 * so it returns whatever common holds at the moment it is read. The show flags reach one step
 * further, into common.config. Writes go through updateCommon, which passes the current common to
 * a block and puts the block's result into a copy of the outer state, leaving its other fields as
 * they were.
 */
package com.landetix.ui.state

// ════════════════════════════════════════════════════════════════════════════
// Extensiones de conveniencia: los ViewModels acceden a los campos de
// EtchingCommonState directamente por nombre, sin repetir `.common.`
// ════════════════════════════════════════════════════════════════════════════

// EtchingEditUiState
val EtchingEditUiState.isLoading             get() = common.isLoading
val EtchingEditUiState.isError               get() = common.isError
val EtchingEditUiState.errorMessage          get() = common.errorMessage
val EtchingEditUiState.etching               get() = common.etching
val EtchingEditUiState.brands                get() = common.brands
val EtchingEditUiState.config                get() = common.config
/**
 * These three flags read from common.config directly, not through the config shortcut above, so
 * replacing config inside common changes all of them on the next read.
 */
val EtchingEditUiState.showOrder: Boolean    get() = common.config.showOrder
val EtchingEditUiState.showVin:   Boolean    get() = common.config.showVin
val EtchingEditUiState.showLogo:  Boolean    get() = common.config.showLogo

// EtchingShowUiState
val EtchingShowUiState.isLoading             get() = common.isLoading
val EtchingShowUiState.isError               get() = common.isError
/**
 * These are the same flags as in the edit state, listed here before errorMessage; the order does
 * not matter, since each is an independent getter.
 */
val EtchingShowUiState.showOrder: Boolean    get() = common.config.showOrder
val EtchingShowUiState.showVin:   Boolean    get() = common.config.showVin
val EtchingShowUiState.showLogo:  Boolean    get() = common.config.showLogo
val EtchingShowUiState.errorMessage          get() = common.errorMessage
val EtchingShowUiState.etching               get() = common.etching
val EtchingShowUiState.brands                get() = common.brands
val EtchingShowUiState.config                get() = common.config

// NewEtchingUiState
val NewEtchingUiState.isLoading              get() = common.isLoading
val NewEtchingUiState.isError                get() = common.isError
val NewEtchingUiState.errorMessage           get() = common.errorMessage
val NewEtchingUiState.etching                get() = common.etching
val NewEtchingUiState.brands                 get() = common.brands
val NewEtchingUiState.config                 get() = common.config
val NewEtchingUiState.showOrder: Boolean     get() = common.config.showOrder
val NewEtchingUiState.showVin:   Boolean     get() = common.config.showVin
val NewEtchingUiState.showLogo:  Boolean     get() = common.config.showLogo
/**
 * Of the three states, only the new-etching one gets a showBike shortcut.
 */
val NewEtchingUiState.showBike:  Boolean     get() = common.config.showBike

// ════════════════════════════════════════════════════════════════════════════
// Extensiones de copia: actualizan common sin repetir .copy() en cada ViewModel
//
//   update { it.updateCommon { c -> c.copy(isLoading = true) } }
// ════════════════════════════════════════════════════════════════════════════

fun EtchingEditUiState.updateCommon(block: (EtchingCommonState) -> EtchingCommonState) =
    copy(common = block(common))

/**
 * The block must return a complete common state, usually built with c.copy(...) as in the example
 * above.
 */
fun EtchingShowUiState.updateCommon(block: (EtchingCommonState) -> EtchingCommonState) =
    copy(common = block(common))

fun NewEtchingUiState.updateCommon(block: (EtchingCommonState) -> EtchingCommonState) =
    copy(common = block(common))
