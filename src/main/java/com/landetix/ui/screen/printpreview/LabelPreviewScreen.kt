package com.landetix.ui.screen.printpreview

import android.graphics.Bitmap
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.landetix.domain.model.LabelType
import com.landetix.ui.components.printing.EtchingLabelPreview

/**
 * Shows a row of label-type buttons over a live preview of the etching label for the given plate,
 * and reports the chosen type through onPrintPressed when the preview is tapped.
 */
@Composable
fun LabelPreview(
    modifier: Modifier = Modifier,
    plate: String = "ABC123",
    logoBitmap: Bitmap?,
    showLogo: Boolean = false,
    printedCount: Int = 0,
    onPrintPressed: (LabelType) -> Unit,
    visibleTypes: List<LabelType>? = null
) {
    // Built on every recomposition: with showLogo true but logoBitmap null, the list is MIRROR,
    // GLASS, MOTORCYCLE, and GLASS_LOGO only appears when both conditions hold.
    val defaultTypes = buildList {
        add(LabelType.MIRROR)
        add(LabelType.GLASS)
        if (showLogo && logoBitmap != null) {
            add(LabelType.GLASS_LOGO)
        }
        add(LabelType.MOTORCYCLE)
    }
    // A non-null visibleTypes replaces the defaults entirely, so the logo check above no longer
    // applies to it.
    val labelOptions = visibleTypes ?: defaultTypes
    // An empty list would leave the row with no buttons, so it falls back to MIRROR alone; null
    // and empty are thus handled differently.
    val safeOptions = labelOptions.takeIf { it.isNotEmpty() } ?: listOf(LabelType.MIRROR)
    // The selection starts at the first option offered, and remember keeps it across
    // recompositions until the options change.
    var selectedLabel by remember(safeOptions) { mutableStateOf(safeOptions.first()) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Text(
            text = "Selecciona el tipo de etiqueta:",
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        )

        LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Each entry becomes one button, in the order of safeOptions.
            items(safeOptions) { type ->
                val isSelected = selectedLabel == type
                OutlinedButton(
                    onClick = { selectedLabel = type },
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = if (isSelected) MaterialTheme.colorScheme.primaryContainer
                        else MaterialTheme.colorScheme.surface
                    ),
                ) {
                    // Selected buttons get white text on primaryContainer; the others get black
                    // text on surface.
                    Text(
                        text = type.localizedName,
                        color = if (isSelected) Color.White else Color.Black
                    )
                }
            }
        }

        // The logo is forwarded only for GLASS_LOGO, so every other type previews without it, and
        // it stays null when logoBitmap is null.
        val bmp = if (selectedLabel == LabelType.GLASS_LOGO) logoBitmap else null

        // Tapping the preview prints the currently selected label type
        EtchingLabelPreview(
            modifier = Modifier.clickable { onPrintPressed(selectedLabel) },
            plate = plate,
            labelType = selectedLabel,
            brandLogo = bmp
        )

    }
}
