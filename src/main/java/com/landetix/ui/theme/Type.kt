/*
 * Holds the app's Material 3 typography, built with the library's default text styles.
 */
package com.landetix.ui.theme

import androidx.compose.material3.Typography

val AppTypography = Typography()
