/*
 * Brand click handler that discards the name, usable as a shared do-nothing default.
 */
package com.landetix.ui.screen.home

object HomeScreenBrandClickNoOp : (String) -> Unit {

    override fun invoke(brandName: String) {
        // No operation
    }
}
