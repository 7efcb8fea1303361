/*
 * Draws a tab icon with a null content description, which marks it as decorative.
 */
package com.landetix.ui.screen.setup

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
internal fun TabIcon(icon: ImageVector) {
    Icon(icon, contentDescription = null)
}
