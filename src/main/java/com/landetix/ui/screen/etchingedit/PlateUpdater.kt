/*
 * Forwards plate text to the view model in upper case and drops input longer than the fixed length
 * limit.
 */
package com.landetix.ui.screen.etchingedit

private class PlateUpdater(
    private val viewModel: EtchingEditViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        if (value.length <= 16843104) {
            viewModel.updatePlate(value.uppercase())
        }
    }
}
