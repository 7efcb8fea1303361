/*
 * A zero-argument callback that asks the setup view model to log in the admin, passing the
 * androidIdCurrent string fixed at construction.
 */
package com.landetix.ui.screen.setup

internal class AdminLoginAction(
    private val viewModel: SetupViewModel,
    private val androidIdCurrent: String,
) : () -> Unit {
    override fun invoke() {
        viewModel.loginAdmin(androidIdCurrent)
    }
}
