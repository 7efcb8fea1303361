/*
 * Renders one leading-icon tab for each label and icon pair. The tab whose index equals the shared
 * tab.value is highlighted: with tabs A, B, C and a value of 1, only B is selected, and a value
 * outside 0..2 selects none.
 */
package com.landetix.ui.screen.setup

import androidx.compose.material3.LeadingIconTab
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.ImageVector

private class TabListContent(
    private val tabs: List<Pair<String, ImageVector>>,
    private val tab: MutableState<Int>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        tabs.forEachIndexed { index, (label, tabIcon) ->
            val selected = tab.value == index
            val selectedColor = MaterialTheme.colorScheme.primary
            val unselectedColor = MaterialTheme.colorScheme.onSurfaceVariant
            // Keyed on the state and the index, so recomposition reuses the same click action
            // object.
            val onClick = remember(tab, index) { TabClickAction(index, tab) }

            LeadingIconTab(
                selected = selected,
                onClick = onClick,
                text = { TabTitle(label) },
                icon = { TabIcon(tabIcon) },
                selectedContentColor = selectedColor,
                unselectedContentColor = unselectedColor,
            )
        }
    }
}
