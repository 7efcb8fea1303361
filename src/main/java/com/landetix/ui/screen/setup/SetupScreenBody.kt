/*
 * Renders the setup screen as a read-only summary of account and device fields, followed by a live
 * trace panel with copy, upload and clear actions. Every value is read from ui.value and
 * entries.value during composition, so the screen recomposes when either State changes. The
 * buttons pass work to CopyLogsAction, the view model and Tracer. The caller owns listState, so it
 * can scroll the trace list from outside.
 */
package com.landetix.ui.screen.setup

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.landetix.debug.Tracer
import com.landetix.ui.state.SetupUiState

@Composable
internal fun SetupScreenBody(
    ui: State<SetupUiState>,
    ctx: Context,
    viewModel: SetupViewModel,
    listState: LazyListState,
    entries: State<List<Tracer.Entry>>,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Nullable names fall back to a dash through ?:, while the string fields below use
        // ifBlank, so an empty or whitespace-only value also shows the dash.
        Text("Usuario: ${ui.value.userName ?: "—"}")
        Text("Organización: ${ui.value.organizationName ?: "—"}")
        Text("Sucursal actual: ${ui.value.currentBranchName ?: "—"}")
        Text("Base URL: ${ui.value.baseUrl.ifBlank { "—" }}")
        Text("Serial: ${ui.value.serialNumber.ifBlank { "—" }}")
        Text("IMEI: ${ui.value.imei.ifBlank { "—" }}")
        Text("SIM: ${ui.value.simCard.ifBlank { "—" }}")
        // Name and code are printed with no fallback, for example "Versión: 1.2 (12)".
        Text("Versión: ${ui.value.currentVersionName} (${ui.value.currentVersionCode})")

        HorizontalDivider()
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title whatever width the three buttons leave, and a long title
            // is ellipsized instead of pushing the buttons out of the row.
            Text(
                "Trazas en vivo",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // CopyLogsAction(ctx) is evaluated on each recomposition and must return the click
            // lambda itself.
            TextButton(onClick = CopyLogsAction(ctx)) { Text("Copiar") }
            // Disabled while an upload runs or the screen is loading, so a second tap cannot start
            // another upload during either state.
            TextButton(
                enabled = !ui.value.uploadingLogs && !ui.value.isLoading,
                onClick = { viewModel.uploadLogs() },
            ) {
                Text(if (ui.value.uploadingLogs) "Enviando" else "Enviar")
            }
            // Clears through Tracer directly, not through the view model.
            TextButton(onClick = { Tracer.clear() }) { Text("Limpiar") }
        }

        // heightIn keeps the card between 160 and 320 dp, so a long trace scrolls inside it
        // instead of stretching the column. fillMaxSize below fills that bounded height.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 160.dp, max = 320.dp),
            shape = MaterialTheme.shapes.small,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        ) {
            // Lets the user select and copy trace text directly from the rows.
            SelectionContainer {
                LazyColumn(
                    state = listState,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(8.dp),
                    contentPadding = PaddingValues(vertical = 4.dp),
                ) {
                    // No key is given, so rows are identified by position and each is formatted by
                    // Tracer.fmt in monospace.
                    items(entries.value) { e ->
                        Text(
                            text = Tracer.fmt(e),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurface,
                            fontFamily = FontFamily.Monospace,
                        )
                    }
                }
            }
        }
    }
}
