/*
 * Forwards each password string it receives to the setup view model's admin password update.
 */
package com.landetix.ui.screen.setup

internal class AdminPasswordUpdater(private val viewModel: SetupViewModel) : (String) -> Unit {
    override fun invoke(password: String) { viewModel.updateAdminPassword(password) }
}
