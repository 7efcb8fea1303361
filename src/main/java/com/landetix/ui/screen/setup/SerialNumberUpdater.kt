/*
 * Passes each entered serial number unchanged to the view model's updateSerialNumber.
 */
package com.landetix.ui.screen.setup

internal class SerialNumberUpdater(
    private val viewModel: SetupViewModel,
) : (String) -> Unit {
    override fun invoke(serialNumber: String) {
        viewModel.updateSerialNumber(serialNumber)
    }
}
