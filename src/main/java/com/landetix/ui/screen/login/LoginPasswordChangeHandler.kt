/*
 * Text-field change callback that stores each edit in the shared password state exactly as typed.
 */
package com.landetix.ui.screen.login

import androidx.compose.runtime.MutableState

class LoginPasswordChangeHandler(
    private val passwordState: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String) {
        passwordState.value = value
    }

}
