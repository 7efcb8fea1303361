/*
 * Renders Tracer entries inside a column: a centred placeholder text when there are none,
 * otherwise a scrollable lazy list with one monospace formatted line and a faint divider per
 * entry. Entries and scroll position come in as Compose state holders, so reading entries.value
 * during composition triggers recomposition when the list changes, while the caller keeps
 * ownership of the scroll state.
 */
package com.landetix.ui.screen.setup

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

import com.landetix.debug.Tracer

private class TraceListContent(
    private val listState: androidx.compose.foundation.lazy.LazyListState,
    private val entries: androidx.compose.runtime.State<List<Tracer.Entry>>
) {

    @Composable
    operator fun ColumnScope.invoke() {

        // Reading the state here on each recomposition lets the view switch between placeholder
        // and list whenever entries are added or cleared.
        if (entries.value.isEmpty()) {

            Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {

                Text(
                    "Sin trazas aún…",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }

        } else {

            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp),
                state = listState
            ) {

                // Rows are passed without keys, so the lazy list identifies them by position; each
                // entry's text comes from Tracer.fmt.
                items(entries.value) { entry ->

                    Text(
                        Tracer.fmt(entry),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontFamily = FontFamily.Monospace
                        )
                    )

                    // The outline colour at 25% alpha keeps separators subtle next to the entry
                    // text.
                    HorizontalDivider(
                        thickness = DividerDefaults.Thickness,
                        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.25f)
                    )
                }
            }
        }
    }
}
