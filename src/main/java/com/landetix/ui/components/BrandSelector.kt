/*
 * Draws a read-only outlined field that opens a dropdown of brands and reports the picked brand to
 * the caller. The open flag lives only inside this composable, while the shown text and the list
 * come from the caller. The field therefore changes only after the caller passes back a new
 * selectedBrand.
 */
package com.landetix.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.landetix.R
import com.landetix.domain.model.Brand

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BrandSelector(
    brands: List<Brand>,
    selectedBrand: Brand?,
    enabled: Boolean,
    onBrandSelected: (Brand) -> Unit,
    colors: TextFieldColors,
) {
    // Kept across recompositions but local to this call, and starts closed.
    var expanded by remember { mutableStateOf(false) }

    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { if (enabled) expanded = it }
    ) {
        OutlinedTextField(
            value = selectedBrand?.name.orEmpty(),
            onValueChange = {},
            readOnly = true,
            enabled = enabled,
            label = { Text(stringResource(R.string.marca)) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            colors = colors,
            modifier = Modifier
                .menuAnchor(MenuAnchorType.PrimaryNotEditable, enabled)
                .fillMaxWidth()
        )
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // An empty list opens a menu with no items.
            brands.forEach { brand ->
                DropdownMenuItem(
                    text = { Text(brand.name) },
                    onClick = {
                        expanded = false
                        onBrandSelected(brand)
                    }
                )
            }
        }
    }
}
