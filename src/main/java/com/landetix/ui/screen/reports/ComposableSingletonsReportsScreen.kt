package com.landetix.ui.screen.reports

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// region ComposableSingletons

internal val sendEmailFabIcon: @Composable () -> Unit = {
    Icon(
        Icons.Outlined.Email,
        contentDescription = "Enviar por email",
    )
}
// endregion
