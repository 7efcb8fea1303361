/*
 * Draws the confirm button of the generate-tags dialog in the theme's tertiary colors. A click
 * runs GenerateTagsAction with the same view model, dialog state and navigation callback that this
 * object was built with.
 */
package com.landetix.ui.screen.etchingedit

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class GenerateTagsButton(
    private val viewModel: EtchingEditViewModel,
    private val showGenerateTagsDialog: MutableState<Boolean>,
    private val onNavigateTo: (String) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The action is built on each composition from this object's fields, which don't change
        // after construction.
        Button(
            onClick = GenerateTagsAction(viewModel, showGenerateTagsDialog, onNavigateTo),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.tertiary,
                contentColor = MaterialTheme.colorScheme.onTertiary,
            ),
        ) {
            Text("Generar Tags")
        }
    }
}
