/*
 * Detail screen state pairing the shared etching fragment with a printed count starting at zero.
 */
package com.landetix.ui.state

data class EtchingShowUiState(
    val common: EtchingCommonState = EtchingCommonState(),
    val printedCount: Int = 0
)
