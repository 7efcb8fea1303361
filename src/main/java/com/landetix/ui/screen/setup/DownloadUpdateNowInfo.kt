/*
 * Fetches update info before a download with the same UpdateManager check, returning null on any
 * exception.
 */
package com.landetix.ui.screen.setup

import com.landetix.data.remote.dto.UpdateInfo
import com.landetix.data.remote.update.UpdateManager

suspend fun SetupViewModel.downloadUpdateNowInfo(): UpdateInfo? {
    return try {
        UpdateManager.checkForUpdate(getApplication())
    } catch (e: Exception) {
        null
    }
}
