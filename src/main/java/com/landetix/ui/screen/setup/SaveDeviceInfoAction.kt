/*
 * Each call saves device info through the view model, using the Android ID fixed at construction.
 */
package com.landetix.ui.screen.setup

internal class SaveDeviceInfoAction(
    private val viewModel: SetupViewModel,
    private val androidIdCurrent: String,
) : () -> Unit {
    override fun invoke() {
        viewModel.saveDeviceInfo(androidIdCurrent)
    }
}
