/*
 * Holds an add icon labelled "Crear nuevo" as one composable lambda in a singleton, so every
 * caller reuses that same instance.
 */
package com.landetix.ui.screen.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object ComposableSingletonsHomeScreen {
    val newEtchingFabIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Add,
            "Crear nuevo"
        )
    }
}
