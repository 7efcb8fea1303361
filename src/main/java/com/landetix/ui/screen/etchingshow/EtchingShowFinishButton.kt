/*
 * Renders the confirm button of the finish dialog in tertiary colors. On click it hides the dialog
 * first, then asks the view model to mark the etching finished, passing onFinish through.
 */
package com.landetix.ui.screen.etchingshow

import android.util.Log
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun EtchingShowFinishButton(
    viewModel: EtchingShowViewModel,
    onFinish: () -> Unit,
    showFinishDialog: MutableState<Boolean>,
    content: @Composable RowScope.() -> Unit,
) {
    // onFinish runs only after the status change is persisted; on failure the dialog stays closed
    // and the view model records the error.
    Button(
        onClick = {
            Log.d("EtchingShowScreen", "Finish • confirm")
            showFinishDialog.value = false
            viewModel.finishEtching(onFinish)
        },
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.tertiary,
            contentColor = MaterialTheme.colorScheme.onTertiary,
        ),
        content = content
    )
}
