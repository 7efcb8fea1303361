/*
 * Clears the search box and its results. It first drops focus and hides the keyboard, then empties
 * the shared text state, and then launches the view model's suspend purge in the given scope so
 * that the click returns at once.
 */
package com.landetix.ui.screen.etchinglist

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClearSearchAction(
    private val focusManager: FocusManager,
    private val keyboard: SoftwareKeyboardController?,
    private val scope: CoroutineScope,
    private val searchText: MutableState<String>,
    private val viewModel: EtchingListViewModel
) : () -> Unit {
                        override fun invoke() {
                            Log.d("EtchingSearchUI", "action CLEAR (icon)")

                            focusManager.clearFocus(force = true)
                            keyboard?.hide()
                            // The field reads this same state, so it shows blank before the purge
                            // finishes.
                            searchText.value = ""

                            scope.launch {
                                viewModel.onSearchClearAndPurge()
                            }
                        }
}
