/*
 * A factory that returns a new Compose mutable state, initially false, on every call, so each
 * caller gets its own flag.
 */
package com.landetix.ui.screen.setup

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object DeviceTabShowPasswordState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
