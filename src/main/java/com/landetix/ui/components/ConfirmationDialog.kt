/*
 * Shows a modal Material 3 dialog that asks the user to confirm an action, with an icon, a centred
 * title and message, a filled Confirm button and an outlined Cancel button. The caller controls
 * when it appears: it stays on screen as long as this composable is in composition. Pressing
 * Confirm only runs onConfirm, so the caller must also remove the dialog when that happens.
 */
package com.landetix.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Every default reads MaterialTheme, so it takes its colour from the theme at the point where the
 * dialog is called. Confirm defaults to the primary colour. Cancel text and its 1 dp border both
 * default to the error colour, so changing one without the other gives a mismatched button. The
 * button labels are fixed strings.
 */
@Composable
fun ConfirmationDialog(
    title: String,
    message: String,
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
    icon: ImageVector = Icons.Outlined.Info,
    iconTint: Color = MaterialTheme.colorScheme.secondary,
    titleColor: Color = MaterialTheme.colorScheme.onSurface,
    messageColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    confirmButtonColors: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colorScheme.primary,
        contentColor = MaterialTheme.colorScheme.onPrimary
    ),
    dismissButtonColors: ButtonColors = ButtonDefaults.outlinedButtonColors(
        contentColor = MaterialTheme.colorScheme.error
    ),
    dismissBorderColor: Color = MaterialTheme.colorScheme.error
) {
    // Cancel, the back gesture and a tap outside the dialog all call onDismissRequest, so these
    // paths cannot be told apart. The icon has no content description, so screen readers skip it.
    // Both buttons fill the width of the dialog.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            Button(
                onClick = onConfirm,
                modifier = Modifier.fillMaxWidth(),
                colors = confirmButtonColors
            ) { Text("Confirm") }
        },
        dismissButton = {
            OutlinedButton(
                onClick = onDismissRequest,
                modifier = Modifier.fillMaxWidth(),
                colors = dismissButtonColors,
                border = BorderStroke(1.dp, dismissBorderColor)
            ) { Text("Cancel") }
        },
        icon = {
            Icon(imageVector = icon, contentDescription = null, tint = iconTint)
        },
        title = {
            Text(
                text = title,
                color = titleColor,
                style = MaterialTheme.typography.titleLarge,
                textAlign = TextAlign.Center
            )
        },
        text = {
            Text(
                text = message,
                color = messageColor,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center
            )
        },
        shape = MaterialTheme.shapes.extraLarge,
        containerColor = MaterialTheme.colorScheme.surface
    )
}
