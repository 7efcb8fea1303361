/*
 * Builds a click callback that writes the given index into the shared tab state.
 */
package com.landetix.ui.screen.setup

import androidx.compose.runtime.MutableState

internal fun TabClickAction(index: Int, tab: MutableState<Int>): () -> Unit = { tab.value = index }
