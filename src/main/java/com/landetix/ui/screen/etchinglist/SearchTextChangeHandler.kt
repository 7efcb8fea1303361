/*
 * Writes each edited value into the shared search state that the field and search actions read.
 */
package com.landetix.ui.screen.etchinglist

import androidx.compose.runtime.MutableState

internal class SearchTextChangeHandler(
    private val searchText: MutableState<String>
) : (String) -> Unit {
                override fun invoke(text: String) {
                    searchText.value = text
                }
}
