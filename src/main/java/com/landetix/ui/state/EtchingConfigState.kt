/*
 * Four visibility flags for etching fields, all off by default.
 */
package com.landetix.ui.state

data class EtchingConfigState(
    val showBike: Boolean = false,
    val showVin: Boolean = false,
    val showOrder: Boolean = false,
    val showLogo: Boolean = false
)
