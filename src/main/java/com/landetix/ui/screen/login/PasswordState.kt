/*
 * Factory that creates a new, empty observable text state for the password on each call.
 */
package com.landetix.ui.screen.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object PasswordState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
