/*
 * Shows a full-screen diagnostic panel listing the entries held by Tracer, with buttons to share,
 * clear or close. The list is read from Tracer.flow as Compose state, so the panel redraws
 * whenever that flow emits. Sharing and row text both go through Tracer's own formatting, and
 * closing is left to the caller's onClose.
 */
package com.landetix.ui.components

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

@Composable
fun DebugOverlay(onClose: () -> Unit) {
    // collectAsState with no initial value reads the flow's current value, so entries must be a
    // list that items() can iterate.
    val entries by com.landetix.debug.Tracer.flow.collectAsState()
    val context = LocalContext.current
    // The translucent black background dims whatever lies behind, and the transparent Surface
    // colour keeps it from covering that dimming.
    Surface(
        modifier = Modifier.fillMaxSize().background(Color(0xAA000000)),
        color = Color.Transparent
    ) {
        Column(
            Modifier.fillMaxSize()
                .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.98f))
                .padding(12.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("Diagnóstico (tap copiar/compartir)", style = MaterialTheme.typography.titleMedium)
                Row(horizontalArrangement = Arrangement.Start) {
                    // The dump is taken when the button is tapped, so the shared text holds the
                    // entries present at that moment. The chooser lets the user pick the receiving
                    // app.
                    TextButton(onClick = {
                        val send = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, com.landetix.debug.Tracer.dumpText())
                        }
                        context.startActivity(Intent.createChooser(send, "Compartir log"))
                    }) { Text("Compartir") }
                    TextButton(onClick = { com.landetix.debug.Tracer.clear() }) { Text("Limpiar") }
                    TextButton(onClick = onClose) { Text("Cerrar") }
                }
            }
            HorizontalDivider()
            Spacer(Modifier.height(8.dp))
            // Only visible rows are composed, each formatted by Tracer.fmt and followed by a
            // divider.
            LazyColumn(Modifier.fillMaxSize()) {
                items(entries) { e ->
                    Text(com.landetix.debug.Tracer.fmt(e), style = MaterialTheme.typography.bodySmall)
                    HorizontalDivider()
                }
            }
        }
    }
}
