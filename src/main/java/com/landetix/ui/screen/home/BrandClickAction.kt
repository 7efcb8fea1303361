/*
 * Binds a brand name to a callback, giving a no-argument click handler that forwards it.
 */
package com.landetix.ui.screen.home

private class BrandClickAction(
    private val onBrandClick: (String) -> Unit,
    private val brandName: String,
) : () -> Unit {

    override fun invoke() {
        onBrandClick(brandName)
    }
}
