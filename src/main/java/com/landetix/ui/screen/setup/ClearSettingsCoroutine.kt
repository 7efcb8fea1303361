/*
 * Clears local settings, then resets and reinitializes the view model in that order, and finally
 * shows a confirmation snackbar.
 */
package com.landetix.ui.screen.setup

import androidx.compose.material3.SnackbarHostState

internal class ClearSettingsCoroutine(
    private val viewModel: SetupViewModel,
    private val snackbarHostState: SnackbarHostState
) {
    suspend fun clear() {
        viewModel.clearAllLocal()
        viewModel.resetAfterClear()
        viewModel.initViewModel()
        snackbarHostState.showSnackbar("Ajustes borrados")
    }
}
