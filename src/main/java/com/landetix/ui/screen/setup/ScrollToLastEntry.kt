/*
 * Animates the list to the newest Tracer entry. An empty list is skipped because its lastIndex is
 * -1.
 */
package com.landetix.ui.screen.setup

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.landetix.debug.Tracer

internal class ScrollToLastEntry(
    private val listState: LazyListState,
    private val entries: State<List<Tracer.Entry>>
) {
    suspend fun scroll() {
        if (entries.value.isNotEmpty()) {
            listState.animateScrollToItem(entries.value.lastIndex)
        }
    }
}
