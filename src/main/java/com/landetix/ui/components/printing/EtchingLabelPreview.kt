/*
 * Draws a 200 dp white preview of an etching label with the plate text in black. Each LabelType
 * branch picks a font size and a vertical baseline. drawCenteredText then centers the plate
 * horizontally on the native canvas, wrapping the draw in save and restore. GLASS_LOGO also draws
 * an optional brand bitmap above the plate.
 */
package com.landetix.ui.components.printing

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.landetix.domain.model.LabelType

/**
 * Composable que renderiza una previsualización del grabado según el tipo de etiqueta.
 *
 * Simula la etiqueta física de grabado: fondo blanco, texto negro.
 * Cada tipo de etiqueta tiene una posición diferente de texto.
 */
@Composable
fun EtchingLabelPreview(
    modifier: Modifier = Modifier,
    plate: String,
    labelType: LabelType,
    brandLogo: Bitmap? = null,
) {
    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(200.dp),
    ) {
        // These are pixel sizes, so every offset below is in pixels.
        val w = size.width
        val h = size.height

        // Fondo blanco
        drawRect(Color.White, size = size, style = Fill)

        // Posición del texto según tipo de etiqueta
        when (labelType) {
            LabelType.MIRROR -> {
                // The baseline sits at three quarters of the height, for example y = 150 on a 200
                // px canvas.
                drawCenteredText(plate, 18.sp, w, h * 3f / 4f)
            }
            LabelType.GLASS -> {
                drawCenteredText(plate, 28.sp, w, h / 2f)
            }
            LabelType.GLASS_LOGO -> {
                brandLogo?.let { logo ->
                    drawImage(logo.asImageBitmap(), topLeft = Offset((w - logo.width) / 2f, h / 2f - logo.height - 10f))
                }
                // The plate baseline sits 80 px below the middle whether or not a logo was drawn.
                drawCenteredText(plate, 24.sp, w, h / 2f + 80f)
            }
            LabelType.MOTORCYCLE -> {
                // The baseline is 30 px above the bottom edge.
                drawCenteredText(plate, 18.sp, w, h - 30f)
            }
        }
    }
}

/**
 * baselineY is the y of the text baseline, and half of canvasWidth is the horizontal center.
 */
private fun DrawScope.drawCenteredText(
    text: String,
    fontSize: TextUnit,
    canvasWidth: Float,
    baselineY: Float,
) {
    val paint = Paint().apply {
        isAntiAlias = true
        textSize = fontSize.toPx()
        // CENTER alignment makes the x passed to drawText the text's midpoint.
        textAlign = Paint.Align.CENTER
        color = android.graphics.Color.BLACK
    }
    // Escala 1:1 alrededor del punto de dibujo: el texto se dibuja sin espejar.
    val matrix = Matrix().apply {
        val sx = 1f
        val cx = canvasWidth / 2f
        val cy = baselineY
        // A scale of 1 on both axes is the identity, so concat leaves coordinates unchanged.
        // Pivoting on the baseline point means another sx would scale the text about its own
        // center.
        setScale(sx, 1f, cx, cy)
        // Mantener baseline del texto consistente (sin mover visualmente).
    }
    val nativeCanvas = drawContext.canvas.nativeCanvas
    // restoreToCount in finally undoes the concat even if drawText throws, so later draws are not
    // transformed.
    val checkpoint = nativeCanvas.save()
    try {
        nativeCanvas.concat(matrix)
        nativeCanvas.drawText(text, canvasWidth / 2f, baselineY, paint)
    } finally {
        nativeCanvas.restoreToCount(checkpoint)
    }
}
