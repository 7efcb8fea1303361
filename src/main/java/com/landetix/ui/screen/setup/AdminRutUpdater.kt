/*
 * Passes each entered RUT string unchanged to the view model's updateAdminRut.
 */
package com.landetix.ui.screen.setup

internal class AdminRutUpdater(
    private val viewModel: SetupViewModel,
) : (String) -> Unit {
    override fun invoke(rut: String) {
        viewModel.updateAdminRut(rut)
    }
}
