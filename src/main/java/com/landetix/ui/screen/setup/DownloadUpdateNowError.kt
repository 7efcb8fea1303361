/*
 * Records a download error in the UI state and clears every download progress field, which also
 * ends the downloading flag.
 */
package com.landetix.ui.screen.setup

import kotlinx.coroutines.flow.update

fun SetupViewModel.downloadUpdateNowError(err: String) {
    _uiState.update { current ->
        current.copy(
            error = err,
            downloadProgress = null,
            downloadBytes = 0L,
            downloadTotal = 0L,
            downloadingUpdate = false
        )
    }
}
