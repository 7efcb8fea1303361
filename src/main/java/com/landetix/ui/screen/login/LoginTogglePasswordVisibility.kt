/*
 * Flips the password visibility flag by inverting its current value, so two calls restore the
 * original.
 */
package com.landetix.ui.screen.login

import androidx.compose.runtime.MutableState

class LoginTogglePasswordVisibility(
    private val showPasswordState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showPasswordState.value = !showPasswordState.value
    }

}
