/*
 * Shows the confirmation by setting the shared showConfirm state to true; CloseConfirmAction sets
 * it back to false.
 */
package com.landetix.ui.screen.setup

import androidx.compose.runtime.MutableState

internal class OpenConfirmAction(
    private val showConfirm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showConfirm.value = true
    }
}
