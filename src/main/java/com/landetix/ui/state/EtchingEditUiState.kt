/*
 * Edit screen state pairing shared etching data with editable and unsaved-change flags, both false
 * initially.
 */
package com.landetix.ui.state

data class EtchingEditUiState(
    val common: EtchingCommonState = EtchingCommonState(),
    val editable: Boolean = false,
    val hasChanges: Boolean = false
)
