/*
 * Supporting text for the plate field that shows plateHint in the error color only when plateError
 * is true, and draws nothing otherwise.
 */
package com.landetix.ui.screen.etchingedit

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class PlateErrorHint(
    private val plateError: Boolean,
    private val plateHint: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (plateError) {
            Text(plateHint, color = MaterialTheme.colorScheme.error)
        }
    }
}
