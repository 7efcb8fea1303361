/*
 * Draws a Material 3 top app bar with the screen title, a menu button that calls onMenu, and, only
 * when branchName is not null, a branch chip in the actions slot. The chip's color, tap handling,
 * trailing icon and its description all depend on isBranchEnabled, so a disabled chip looks
 * dimmed, ignores taps and never calls onBranchClick.
 */
package com.landetix.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * The opt-in is required because this Material 3 TopAppBar overload is marked experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EtchTopBar(
    title: String,
    onMenu: () -> Unit,
    branchName: String?,
    onBranchClick: () -> Unit,
    isBranchEnabled: Boolean = true
) {
    TopAppBar(
        title = {
            Text(title, style = MaterialTheme.typography.titleMedium)
        },
        navigationIcon = {
            IconButton(onClick = onMenu) {
                Icon(
                    Icons.Filled.Menu,
                    contentDescription = "Menú",
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        },
        actions = {
            if (branchName != null) {
                // One color is shared by the pin icon, the name and the trailing icon, so the
                // whole chip dims together; when disabled it is onSurfaceVariant at 70% alpha.
                val chipColor = if (isBranchEnabled)
                    MaterialTheme.colorScheme.primary
                else
                    MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)

                // Sin acción: el chip solo muestra la sucursal actual
                val chipModifier = if (isBranchEnabled)
                    // clickable comes before padding, so the tap area also covers the 8dp by 4dp
                    // padding. The disabled branch keeps the same padding so the chip's size does
                    // not change when isBranchEnabled flips.
                    Modifier
                        .clickable(onClick = onBranchClick)
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                else
                    Modifier.padding(horizontal = 8.dp, vertical = 4.dp)

                // Children are laid out left to right: pin icon, 6dp gap, branch name, trailing
                // icon, all centered vertically.
                Row(
                    modifier = chipModifier,
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        Icons.Filled.LocationOn,
                        contentDescription = "Sucursal",
                        modifier = Modifier.size(18.dp),
                        tint = chipColor
                    )
                    Spacer(Modifier.width(6.dp))
                    // A single line with ellipsis truncates a long branch name instead of wrapping
                    // it and growing the bar's height.
                    Text(
                        text = branchName,
                        modifier = Modifier.padding(end = 4.dp),
                        color = chipColor,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // The screen-reader description switches along with the icon, so assistive
                    // tools announce either a change action or just the current branch.
                    Icon(
                        imageVector = if (isBranchEnabled)
                            Icons.Filled.ArrowDropDown
                        else
                            Icons.Filled.Business,
                        // ícono diferente para indicar que será solo informativo
                        contentDescription = if (isBranchEnabled) "Cambiar sucursal" else "Sucursal actual",
                        modifier = Modifier.size(20.dp),
                        tint = chipColor
                    )
                }
            }
        }
    )
}
