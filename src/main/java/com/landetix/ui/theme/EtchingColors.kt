/*
 * Holds one color per etching status, read through EtchingTheme.colors.
 */
package com.landetix.ui.theme

import androidx.compose.ui.graphics.Color

data class EtchingColors(
    val nuevo: Color,
    val proceso: Color,
    val terminado: Color
)
