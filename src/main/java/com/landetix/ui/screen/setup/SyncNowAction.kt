/*
 * A callback that starts the setup view model's sync now operation directly.
 */
package com.landetix.ui.screen.setup

internal class SyncNowAction(private val viewModel: SetupViewModel) : () -> Unit {
    override fun invoke() = viewModel.syncNow()
}
