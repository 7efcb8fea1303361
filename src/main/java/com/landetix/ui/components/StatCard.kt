/*
 * Defines two clickable card composables that display an integer count. StatCard places a title
 * and the value in a column, with a decorative icon at the opposite edge. BrandStatCard uses a
 * fixed-height card that splits its width between a brand logo and the count. The logo is loaded
 * through Glide from a URL, or replaced by a fallback icon. Both cards keep no state and pass
 * every tap on the surface to the caller's onClick.
 */
package com.landetix.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CarCrash
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

/**
 * Carta estándar con KPI.
 */
@Composable
fun StatCard(
    title: String,
    value: Int,
    icon: ImageVector,
    container: Color,
    contentColor: Color,
    onClick: () -> Unit
) {
    // The clickable modifier sits on the Surface itself, so taps on the padding also reach
    // onClick.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = MaterialTheme.shapes.large,
        color = container,
        tonalElevation = 2.dp
    ) {
        // SpaceBetween pushes the text column to the start and the icon to the end, however wide
        // the card is.
        Row(
            modifier = Modifier
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                // The title is drawn at 0.9 alpha so it reads slightly weaker than the value below
                // it.
                Text(title, color = contentColor.copy(alpha = .9f))
                Text(value.toString(), color = contentColor, style = MaterialTheme.typography.headlineMedium)
            }
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Icon(icon, contentDescription = null, modifier = Modifier.size(28.dp), tint = contentColor.copy(alpha = .75f))
        }
    }
}

/**
 * Carta de marca compacta.
 * - Área izquierda: logo (contain) ocupando toda la altura de la carta.
 * - Área derecha: contador.
 * - Si es "OTRAS" o no hay logo: icono por defecto.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun BrandStatCard(
    brandName: String,
    logoUrl: String?,
    value: Int,
    container: Color,
    contentColor: Color,                 // color de texto/icono
    onClick: () -> Unit
) {
    // The fixed 96dp height gives the logo's fillMaxHeight a bounded height to fill.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(96.dp)
            .clickable(onClick = onClick),
        shape = MaterialTheme.shapes.large,
        color = container.copy(alpha = 0.92f),
        tonalElevation = 2.dp
    ) {
        // fillMaxSize lets both boxes stretch to the full 96dp. With only horizontal padding, the
        // logo can span the whole card height. The 0.55/0.45 weights split the width left after
        // padding.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Logo a la izquierda (ocupa TODA la altura de la carta)
            Box(
                modifier = Modifier
                    .weight(0.55f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.CenterStart
            ) {
                // For example, brandName "otras" with a valid URL shows the fallback icon, and so
                // does logoUrl "   " with any name.
                val showDefaultIcon = brandName.equals("OTRAS", ignoreCase = true) || logoUrl.isNullOrBlank()
                if (!showDefaultIcon) {
                    // The non-null assertion holds because this branch is reached only when
                    // isNullOrBlank returned false. ContentScale.Fit within 72–140dp of width
                    // keeps the whole logo visible.
                    GlideImage(
                        model = logoUrl!!.trim(),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxHeight()
                            .widthIn(min = 72.dp, max = 140.dp)
                            .padding(end = 8.dp),
                        contentScale = ContentScale.Fit
                    )
                } else {
                    // The fallback icon is a fixed 48dp, tinted at 0.6 alpha.
                    Icon(
                        imageVector = Icons.Outlined.CarCrash,
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                        tint = contentColor.copy(alpha = 0.6f) // sutil
                    )
                }
            }

            // Contador a la derecha, centrado verticalmente
            Box(
                modifier = Modifier
                    .weight(0.45f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.CenterEnd
            ) {
                // The count is printed with plain toString, so 1200 appears as "1200" without
                // grouping separators.
                Text(
                    text = value.toString(),
                    color = contentColor,
                    style = MaterialTheme.typography.headlineMedium.copy(
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
    }
}
