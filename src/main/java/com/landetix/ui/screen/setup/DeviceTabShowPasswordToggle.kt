/*
 * Flips the shared showPassword state on each call, so two calls in a row restore the original
 * value.
 */
package com.landetix.ui.screen.setup

import androidx.compose.runtime.MutableState

internal class DeviceTabShowPasswordToggle(
    private val showPassword: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPassword.value = !showPassword.value
    }
}
