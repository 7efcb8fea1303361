/*
 * Draws a clickable card for one etching. The card shows the plate beside a status badge, the
 * brand below them, and optional order and VIN lines. StatusChip takes its colours from
 * statusColors and its label from the status's toString.
 */
package com.landetix.ui.screen.etchinglist

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.landetix.domain.model.Etching
import com.landetix.domain.model.EtchingStatus
import com.landetix.ui.theme.statusColors

/**
 * Pill-shaped badge with the status text on its status colour.
 */
@Composable
fun StatusChip(status: EtchingStatus, modifier: Modifier = Modifier) {
    // statusColors gives a pair: the background colour first, then the text colour.
    val (container, content) = statusColors(status)
    Text(
        text = status.toString(),
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(container)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        color = content,
        style = MaterialTheme.typography.labelMedium
    )
}

/**
 * One etching row: plate and status on top, then brand and, when enabled, order and VIN.
 */
@Composable
fun EtchingListItem(
    etching: Etching,
    showVin: Boolean = false,
    showOrder: Boolean = false,
    onClick: () -> Unit
) {
    // The whole card is the click target, not only the text.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = MaterialTheme.shapes.large,
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = etching.plate.orEmpty(),
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
                    color = MaterialTheme.colorScheme.error
                )
                StatusChip(etching.status)
            }
            Text("Marca: ${etching.brand.name}", style = MaterialTheme.typography.bodyMedium)
            if (showOrder) {
                // A null order leaves the label with nothing after it.
                Text("Número OT: ${etching.order.orEmpty()}", style = MaterialTheme.typography.bodyMedium)
            }
            if (showVin) {
                // A missing VIN shows a dash instead.
                Text("VIN: ${etching.vin ?: "—"}", style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
