package com.landetix.ui.screen.setup

import kotlinx.coroutines.flow.update

/**
 * Writes the download counters into UI state; progress is stored as given, with no clamping to a
 * range.
 */
fun SetupViewModel.downloadUpdateNowProgress(
    progress: Float,
    downloadedKb: Long,
    totalKb: Long
) {
    _uiState.update {
        it.copy(
            downloadProgress = progress,
            downloadBytes = downloadedKb,
            downloadTotal = totalKb
        )
    }
}
