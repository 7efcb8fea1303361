/*
 * Supplies button content in a row from the setup UI state: a small 18dp progress spinner while
 * logs are uploading or the screen is loading, otherwise the text label.
 */
package com.landetix.ui.screen.setup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.landetix.ui.state.SetupUiState

private class UploadLogsButtonLabel(
    private val ui: androidx.compose.runtime.State<SetupUiState>
) {

    @Composable
    operator fun RowScope.invoke() {

        if (ui.value.uploadingLogs || ui.value.isLoading) {

            CircularProgressIndicator(
                modifier = Modifier.size(18.dp)
            )

        } else {

            Text("Subir")
        }
    }
}
