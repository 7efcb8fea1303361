/*
 * Passes each entered URL string unchanged to the view model's updateBaseUrl.
 */
package com.landetix.ui.screen.setup

internal class BaseUrlUpdater(
    private val viewModel: SetupViewModel,
) : (String) -> Unit {
    override fun invoke(url: String) {
        viewModel.updateBaseUrl(url)
    }
}
