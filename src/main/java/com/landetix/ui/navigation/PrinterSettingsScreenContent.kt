/*
 * Supplies the navigation-graph content for the printer settings destination, ignoring both the
 * animation scope and back-stack entry.
 */
package com.landetix.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.landetix.ui.screen.printersettings.PrinterSettingsScreen

val printerSettingsScreenContent: @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit =
    { _, _ -> PrinterSettingsScreen() }
