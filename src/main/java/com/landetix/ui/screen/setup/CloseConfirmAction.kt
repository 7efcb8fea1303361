/*
 * Hides the confirmation by setting the shared showConfirm state to false, undoing
 * OpenConfirmAction.
 */
package com.landetix.ui.screen.setup

import androidx.compose.runtime.MutableState

internal class CloseConfirmAction(private val showConfirm: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showConfirm.value = false
    }
}
