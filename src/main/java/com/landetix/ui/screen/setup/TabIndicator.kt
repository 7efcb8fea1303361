/*
 * Draws a 3 dp primary-colored indicator under the tab whose index is held in the shared tab
 * state, placing it from the tab row's list of tab positions.
 */
package com.landetix.ui.screen.setup

import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class TabIndicator(
    private val tab: MutableState<Int>
) {
    @androidx.compose.material3.ExperimentalMaterial3Api
    @Composable
    fun Content(positions: List<TabPosition>) {
        // Out-of-range indices draw nothing. For example, tab 3 with three positions (indices 0 to
        // 2) is skipped rather than throwing on positions[3].
        if (tab.value in positions.indices) {
            // tabIndicatorOffset is a member extension of TabRowDefaults
            with(TabRowDefaults) {
                SecondaryIndicator(
                    Modifier
                        .tabIndicatorOffset(positions[tab.value])
                        .height(3.dp),
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}
