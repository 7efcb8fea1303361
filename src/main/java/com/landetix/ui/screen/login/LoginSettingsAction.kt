/*
 * Settings icon for a row of actions. Tapping it opens app settings through
 * LoginOpenSettingsAction.
 */
package com.landetix.ui.screen.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController

@Composable
fun RowScope.LoginSettingsAction(navController: NavController) {
    // A new action object is built on each recomposition, holding only the controller.
    IconButton(
        onClick = LoginOpenSettingsAction(navController)
    ) {
        Icon(
            imageVector = Icons.Outlined.Settings,
            contentDescription = "Configuración",
            tint = Color.White
        )
    }
}
