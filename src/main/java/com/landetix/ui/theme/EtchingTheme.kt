/*
 * Reads the etching palette from LocalEtchingColors in the current composition.
 */
package com.landetix.ui.theme

import androidx.compose.runtime.Composable

object EtchingTheme {
    val colors: EtchingColors
        @Composable get() = LocalEtchingColors.current
}
