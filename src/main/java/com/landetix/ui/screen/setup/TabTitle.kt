/*
 * Shows a tab title on a single unwrapped line and ends overlong text with an ellipsis.
 */
package com.landetix.ui.screen.setup

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

@Composable
internal fun TabTitle(title: String) {
    Text(
        title,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
    )
}
