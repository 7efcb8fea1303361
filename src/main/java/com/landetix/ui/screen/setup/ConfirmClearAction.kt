/*
 * Click handler for confirming the clear. It hides the confirmation flag at once, then launches
 * the suspending clear in the given scope so the click returns immediately.
 */
package com.landetix.ui.screen.setup

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConfirmClearAction(
    private val scope: CoroutineScope,
    private val showConfirm: MutableState<Boolean>,
    private val viewModel: SetupViewModel,
    private val snackbarHostState: SnackbarHostState
) : () -> Unit {
    override fun invoke() {
        showConfirm.value = false
        scope.launch {
            ClearSettingsCoroutine(viewModel, snackbarHostState).clear()
        }
    }
}
