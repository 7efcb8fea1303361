/*
 * Forwards each new vin text unchanged to viewModel.updateVin.
 */
package com.landetix.ui.screen.etchingedit

private class VinUpdater(
    private val viewModel: EtchingEditViewModel,
) : (String) -> Unit {
    override fun invoke(vin: String) {
        viewModel.updateVin(vin)
    }
}
