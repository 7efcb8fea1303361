/*
 * Renders the cancel button of the finish dialog in the theme's error colors. Tapping it only logs
 * and closes the dialog; it never calls the view model.
 */
package com.landetix.ui.screen.etchingshow

import android.util.Log
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun EtchingShowCancelButton(
    showFinishDialog: MutableState<Boolean>,
    content: @Composable RowScope.() -> Unit,
) {
    // Remembered once so the callback stays the same across recompositions
    val onCancel = remember {
        {
            Log.d("EtchingShowScreen", "Finish • cancel")
            showFinishDialog.value = false
        }
    }
    Button(
        onClick = onCancel,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.error,
            contentColor = MaterialTheme.colorScheme.onError,
        ),
        content = content
    )
}
