/*
 * Renders a pill-shaped status badge with a small dot and a label. Both take one colour chosen
 * from isOnline, drawn over a faint tint of that same colour.
 */
package com.landetix.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun OnlineChip(isOnline: Boolean, modifier: Modifier = Modifier) {
    // Green when online and red when offline. This single colour drives the dot, the text and,
    // through bg, the background.
    val dot = if (isOnline) Color(0xFF2E7D32) else Color(0xFFB71C1C)
    // Chip background is the status colour at low opacity
    val bg = dot.copy(alpha = 0.12f)
    val text = if (isOnline) "Online" else "Offline"
    // The 999.dp corner radius is larger than half of any normal chip height, so Compose clamps it
    // and the ends become full semicircles.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(bg)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fixed 8.dp dot clipped to a circle. The 6.dp spacer after it keeps it apart from the
        // label.
        Box(Modifier.size(8.dp).clip(CircleShape).background(dot))
        Spacer(Modifier.width(6.dp))
        Text(text, color = dot, style = MaterialTheme.typography.labelMedium)
    }
}
