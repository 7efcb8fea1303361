/*
 * Draws a search icon that runs the same search as the keyboard action. When it is clicked, it
 * drops focus, hides the keyboard and launches the view model search with the current term in the
 * given scope.
 */
package com.landetix.ui.screen.etchinglist

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.landetix.ui.state.EtchingListUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun SearchIcon(
    focusManager: FocusManager,
    keyboard: SoftwareKeyboardController?,
    scope: CoroutineScope,
    searchText: MutableState<String>,
    uiState: State<EtchingListUiState>,
    viewModel: EtchingListViewModel
) {
    // The click is enabled only when the term is not blank and nothing is loading. Both states are
    // read during composition, so a change to either one recomposes the icon and updates the flag.
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = "Buscar",
        modifier = Modifier
            .size(24.dp)
            .clickable(
                enabled = searchText.value.isNotBlank() && !uiState.value.isLoading,
                onClick = {
                    Log.d("EtchingSearchUI", "click lupa term='${searchText.value}'")

                    focusManager.clearFocus(force = true)
                    keyboard?.hide()

                    scope.launch {
                        // The term is read inside the coroutine when it runs, not captured at
                        // click time.
                        viewModel.onSearchClick(searchText.value)
                    }
                }
            )
    )
}
