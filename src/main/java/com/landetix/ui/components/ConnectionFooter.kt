/*
 * Shows a thin colored status bar at the bottom of its container to report connectivity.
 * ConnectivityFooterHost keeps the previous isOnline value in remembered state. While offline it
 * shows a red bar with no time limit, and after an offline-to-online change it shows a green bar
 * for reconnectedDurationMs. StatusFooterBar only draws the bar and its centered white label.
 */
package com.landetix.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

@Composable
fun StatusFooterBar(
    text: String,
    color: androidx.compose.ui.graphics.Color,
    modifier: Modifier = Modifier
) {
    // navigationBarsPadding is applied before height, so the 32 dp bar sits above the system
    // navigation bar; the fill is 85% opaque.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .height(32.dp)
            .background(color.copy(alpha = 0.85f)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = androidx.compose.ui.graphics.Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

@Composable
fun ConnectivityFooterHost(
    isOnline: Boolean,
    modifier: Modifier = Modifier,
    offlineText: String = "Sin conexión. Modo offline.",
    onlineText: String = "Conexión restablecida.",
    reconnectedDurationMs: Long = 5000L
) {
    // Mostrar footer verde temporal cuando vuelve la conexión
    var showReconnected by remember { mutableStateOf(false) }
    // Seeded with the first isOnline value, so starting online never shows the reconnected bar.
    var wasOnline by remember { mutableStateOf(isOnline) }

    // Keyed on isOnline, so each change cancels the running effect and starts a new one.
    LaunchedEffect(isOnline) {
        if (wasOnline == false && isOnline == true) {
            // Cambió de offline -> online
            showReconnected = true
            // If the connection drops during this wait, the effect is cancelled and
            // showReconnected stays true, but the offline branch below takes precedence.
            delay(reconnectedDurationMs)
            showReconnected = false
        }
        // After a reconnection this runs only once the delay ends, so the next change is compared
        // with the latest value.
        wasOnline = isOnline
    }

    // The offline check comes first, so the red bar wins over a pending green one.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Footer persistente cuando no hay internet (rojo)
        if (!isOnline) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
                StatusFooterBar(
                    text = offlineText,
                    color = androidx.compose.ui.graphics.Color(0xFFB00020)
                )
            }
        } else if (showReconnected) {
            // Footer verde temporal vía reconexión
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
                StatusFooterBar(
                    text = onlineText,
                    color = androidx.compose.ui.graphics.Color(0xFF2E7D32)
                )
            }
        }
    }
}
