/*
 * Submit callback for the login form. When invoked, it reads the current RUT and password from
 * Compose state and hands them to the view model.
 */
package com.landetix.ui.screen.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class LoginSubmitAction(
    private val viewModel: LoginViewModel,
    private val uiState: State<LoginUiState>,
    private val rutState: MutableState<String>,
    private val passwordState: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        // Ignore taps while a login request is already running
        if (!uiState.value.isLoading) {
            // The RUT is trimmed of surrounding whitespace, but the password is passed as typed,
            // so any spaces in it are kept.
            viewModel.login(rutState.value.trim(), passwordState.value)
        }
    }
}
