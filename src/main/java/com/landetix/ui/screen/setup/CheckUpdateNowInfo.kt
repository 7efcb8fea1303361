/*
 * Asks UpdateManager for the latest update info and turns any thrown exception into a null result.
 */
package com.landetix.ui.screen.setup

import com.landetix.data.remote.dto.UpdateInfo
import com.landetix.data.remote.update.UpdateManager

suspend fun SetupViewModel.checkUpdateNowInfo(): UpdateInfo? {
    return try {
        UpdateManager.checkForUpdate(getApplication())
    } catch (e: Exception) {
        null
    }
}
