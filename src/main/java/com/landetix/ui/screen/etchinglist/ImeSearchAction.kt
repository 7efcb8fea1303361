/*
 * Handles the keyboard's search key. If the term is blank or a load is running, the press is
 * ignored. Otherwise it drops focus, hides the keyboard and launches the view model search with
 * the current text in the given scope.
 */
package com.landetix.ui.screen.etchinglist

import android.util.Log
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.landetix.ui.state.EtchingListUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ImeSearchAction(
    private val focusManager: FocusManager,
    private val keyboard: SoftwareKeyboardController?,
    private val scope: CoroutineScope,
    private val searchText: MutableState<String>,
    private val uiState: State<EtchingListUiState>,
    private val viewModel: EtchingListViewModel
) : (KeyboardActionScope) -> Unit {
                override fun invoke(actionScope: KeyboardActionScope) {
                    // This matches the search icon's enabled rule. A term of only spaces, such as
                    // "  ", or a press during loading does nothing and leaves focus and the
                    // keyboard as they are.
                    if (searchText.value.isBlank() || uiState.value.isLoading) return

                    Log.d("EtchingSearchUI", "IME actionSearch term='${searchText.value}'")
                    focusManager.clearFocus(force = true)
                    keyboard?.hide()

                    scope.launch { viewModel.onSearchClick(searchText.value) }
                }
}
