/*
 * Puts the download fields back to idle: no progress, zero bytes, not downloading, while any error
 * stays.
 */
package com.landetix.ui.screen.setup

import kotlinx.coroutines.flow.update

fun SetupViewModel.resetUpdateUi() {
    _uiState.update {
        it.copy(
            downloadProgress = null,
            downloadBytes = 0L,
            downloadTotal = 0L,
            downloadingUpdate = false
        )
    }
}
