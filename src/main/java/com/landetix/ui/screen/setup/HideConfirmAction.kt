/*
 * Click handler that hides the confirmation by setting showConfirm false.
 */
package com.landetix.ui.screen.setup

import androidx.compose.runtime.MutableState

internal class HideConfirmAction(
    private val showConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showConfirm.value = false
    }
}
