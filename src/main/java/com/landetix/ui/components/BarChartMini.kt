/*
 * Draws a small vertical bar chart from label/value pairs inside a row of fixed height, with one
 * column per entry. Each column stacks an optional value label, a bar scaled against the largest
 * value, and a category label. Bar colors cycle through the supplied palette, or the theme's
 * primary color when no palette is given.
 */
package com.landetix.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

// Inline bar-chart helper usable anywhere.
@Composable
fun BarChartMini(
    data: List<Pair<String, Int>>,
    barColors: List<Color>? = null,
    showValueLabels: Boolean = false,
    labelFormatter: (String) -> String = { it },
    valueFormatter: (Int) -> String = { it.toString() },
    barWidthDp: Int = 36,
    chartHeightDp: Int = 160
) {
    // An empty list renders nothing at all, not even the row's reserved height.
    if (data.isEmpty()) return
    // Flooring the maximum at 1 keeps the height division below from dividing by zero when every
    // value is zero.
    val max = (data.maxOf { it.second }).coerceAtLeast(1)
    // Fallback palette is the active scheme's primary color.
    val medalColors = barColors ?: listOf(
        MaterialTheme.colorScheme.primary
    )

    // Bottom alignment puts all columns on a shared baseline, so bars of different heights rise
    // from the same floor.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(chartHeightDp.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Bottom
    ) {
        // Each bar is scaled into the chart height minus 32dp left for text. With the default
        // 160dp, the largest value gets 128dp and a value at half the maximum gets 64dp.
        data.forEachIndexed { index, (label, value) ->
            val barHeight = (chartHeightDp - 32) * (value.toFloat() / max)
            // Colors repeat by index modulo palette size, so with three colors the fifth bar
            // (index 4) takes the second color.
            val color = medalColors[index % medalColors.size]

            Column(
                modifier = Modifier.width(barWidthDp.dp),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // When enabled, the formatted value and a 4dp gap sit above the bar in the same
                // column.
                if (showValueLabels) {
                    Text(
                        text = valueFormatter(value),
                        color = MaterialTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold)
                    )

                    Spacer(Modifier.height(4.dp))
                }

                Box(
                    modifier = Modifier
                        .height(barHeight.dp)
                        .fillMaxWidth()
                        .background(color, MaterialTheme.shapes.medium)
                )

                // This gap separates the bar from its category label beneath.
                Spacer(Modifier.height(6.dp))

                Text(
                    text = labelFormatter(label),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.85f),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
