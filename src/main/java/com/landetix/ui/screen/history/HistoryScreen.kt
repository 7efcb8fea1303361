/*
 * Shows the etching history held by HistoryViewModel as a spinner, an empty-state message or a
 * scrollable list. The state is collected as Compose state, so each new emission recomposes the
 * screen. The `when` branches are checked in order, so loading takes precedence over an empty
 * list. Each row passes the state's showVin and showOrder flags to EtchingListItem and opens the
 * edit route for its etching's id when clicked.
 */
package com.landetix.ui.screen.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.landetix.ui.navigation.NavRoutes
import com.landetix.ui.screen.etchinglist.EtchingListItem

/**
 * viewModel is declared before navController, so callers who rely on the Hilt default must pass
 * navController by name.
 */
@Composable
fun HistoryScreen(
    viewModel: HistoryViewModel = hiltViewModel(),
    navController: NavController
) {
    // `by` delegation reads the current value, so any change to the state flow triggers
    // recomposition of the whole `when`.
    val uiState by viewModel.uiState.collectAsState()

    when {
        // While loading, the list is not shown even if etchings already holds items.
        uiState.isLoading -> {
            Box(contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
        // Reached only when loading has finished and the list has no items.
        uiState.etchings.isEmpty() -> {
            Column (
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = "Search Icon",
                    modifier = Modifier
                        .size(100.dp)
                        .align(Alignment.CenterHorizontally)
                )
                Spacer(Modifier.height(16.dp))
                Text(
                    text = "No se encontraron grabados.",
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }
        else -> {
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp)
            ) {
                // Each etching gets one row followed by a spacer and divider, so the divider also
                // appears after the last row.
                items(uiState.etchings) { etching ->
                    EtchingListItem(
                        etching = etching,
                        showVin = uiState.showVin,
                        showOrder = uiState.showOrder,
                        onClick = {
                            navController.navigate(NavRoutes.EtchingEdit.createRoute(etching.id)) {
                                // launchSingleTop avoids stacking a second copy of the edit
                                // destination when it is already on top of the back stack, for
                                // example after a double tap.
                                launchSingleTop = true
                            }
                        }
                    )
                    Spacer(Modifier.height(8.dp))
                    HorizontalDivider(
                        thickness = DividerDefaults.Thickness,
                        color = DividerDefaults.color
                    )
                }
            }
        }
    }
}
