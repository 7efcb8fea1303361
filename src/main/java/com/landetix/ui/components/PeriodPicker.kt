/*
 * Shows three preset period chips that only pass clicks to the caller. The two month chips send no
 * dates, while the custom chip works out its own date range.
 */
package com.landetix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import java.time.LocalDate

@Composable
fun PeriodPicker(
    onMonthCurrent: () -> Unit,
    onMonthPrev: () -> Unit,
    onRange: (String, String) -> Unit
) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        AssistChip(onClick = onMonthCurrent, label = { Text("MES ACTUAL") })
        AssistChip(onClick = onMonthPrev, label = { Text("MES ANTERIOR") })
        // The dates are sent as yyyy-MM-dd strings from LocalDate.toString, start first. Both come
        // from the device's default time zone.
        AssistChip(
            onClick = {
                // Range covering the last 60 days up to today
                val start = LocalDate.now().minusDays(60)
                val end = LocalDate.now()
                onRange(start.toString(), end.toString())
            },
            label = { Text("PERSONALIZADO") }
        )
    }
}
