/*
 * Maps each etching status to a background color from the theme palette, paired with a content
 * color.
 */
package com.landetix.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.landetix.domain.model.EtchingStatus

@Composable
fun statusColors(status: EtchingStatus): Pair<Color, Color> {
    // New statuses need a branch here.
    return when (status) {
        EtchingStatus.NUEVO      -> EtchingTheme.colors.nuevo      to Color.White
        EtchingStatus.PROCESO    -> EtchingTheme.colors.proceso    to Color.Black
        EtchingStatus.TERMINADO  -> EtchingTheme.colors.terminado  to Color.White
    }
}
