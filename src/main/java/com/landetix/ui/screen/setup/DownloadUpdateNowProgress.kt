/*
 * Writes one download progress report (fraction, bytes done and total bytes) into the UI state and
 * leaves every other field as it was.
 */
package com.landetix.ui.screen.setup

import kotlinx.coroutines.flow.update

fun SetupViewModel.downloadUpdateNowProgress(
    progress: Float,
    downloadedBytes: Long,
    totalBytes: Long
) {
    _uiState.update {
        it.copy(
            downloadProgress = progress,
            downloadBytes = downloadedBytes,
            downloadTotal = totalBytes
        )
    }
}
