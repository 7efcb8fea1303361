/*
 * Creates a fresh tab-selection state that starts at index zero, the first tab.
 */
package com.landetix.ui.screen.setup

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object TabStateInit : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> = mutableStateOf(0)
}
