/*
 * Draws the cancel button of the generate-tags dialog, styled with the theme's error colors.
 */
package com.landetix.ui.screen.etchingedit

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class DismissGenerateTagsButton(
    private val showGenerateTagsDialog: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Each composition builds a new DismissGenerateTagsDialogAction over the same shared
        // state, and a click hands that state and false to setShowGenerateTagsDialog.
        Button(
            onClick = DismissGenerateTagsDialogAction(showGenerateTagsDialog),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.error,
                contentColor = MaterialTheme.colorScheme.onError
            )
        ) {
            Text("Cancelar")
        }
    }
}
