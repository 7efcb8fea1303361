/*
 * Stats grid brand click handler that discards the name and does nothing.
 */
package com.landetix.ui.screen.home

object StatsGridBrandClickNoOp : (String) -> Unit {

    override fun invoke(brandName: String) {
        // No operation
    }
}
