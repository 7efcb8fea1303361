/*
 * Passes each entered IMEI string unchanged to the view model's updateIMEI.
 */
package com.landetix.ui.screen.setup

internal class ImeiUpdater(
    private val viewModel: SetupViewModel,
) : (String) -> Unit {
    override fun invoke(imei: String) {
        viewModel.updateIMEI(imei)
    }
}
