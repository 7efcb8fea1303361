/*
 * Passes only the chosen brand's id to viewModel.selectBrand, not the Brand object.
 */
package com.landetix.ui.screen.etchingedit

import com.landetix.domain.model.Brand

private class SelectBrandAction(
    private val viewModel: EtchingEditViewModel,
) : (Brand) -> Unit {
    override fun invoke(brand: Brand) {
        viewModel.selectBrand(brand.id)
    }
}
