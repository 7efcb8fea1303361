/*
 * Shows each collected message as a snackbar. Because showSnackbar suspends until the snackbar
 * ends, messages appear one at a time.
 */
package com.landetix.ui.screen.setup

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.flow.FlowCollector

internal class SetupSnackbarCollector(
    private val snackbarHostState: SnackbarHostState,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        snackbarHostState.showSnackbar(value)
    }
}
