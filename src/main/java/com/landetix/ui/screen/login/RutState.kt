/*
 * Factory that creates a new, empty observable text state for the RUT on each call.
 */
package com.landetix.ui.screen.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object RutState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
