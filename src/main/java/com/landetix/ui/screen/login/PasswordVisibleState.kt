/*
 * Factory that creates a new observable Boolean state for password visibility on each call,
 * starting at false.
 */
package com.landetix.ui.screen.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object PasswordVisibleState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
