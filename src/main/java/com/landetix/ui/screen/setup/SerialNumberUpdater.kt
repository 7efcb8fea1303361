package com.landetix.ui.screen.setup

private class SerialNumberUpdater(
    private val viewModel: SetupViewModel,
) : (String) -> Unit {
    override fun invoke(serialNumber: String) {
        // Forwards every edit of the serial number field to the view model.
        viewModel.updateSerialNumber(serialNumber)
    }
}
