/*
 * A no-argument function object that forwards its invocation to the view model's uploadLogs.
 */
package com.landetix.ui.screen.setup

private class UploadLogsAction(
    private val viewModel: SetupViewModel
) : () -> Unit {

    override fun invoke(): Unit =
        viewModel.uploadLogs()
}
