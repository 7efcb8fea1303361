/*
 * Launches the given request launcher with the BLE permission array; results come back through the
 * launcher's registered callback.
 */
package com.landetix

import androidx.activity.compose.ManagedActivityResultLauncher

internal class RequestBlePermissions(
    private val launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val blePermissions: Array<String>
) : () -> Unit {
    override fun invoke() {
        launcher.launch(blePermissions)
    }

}
