/*
 * Returns the row that deviceDao.getDevice yields, which may be null.
 */
package com.landetix.ui.screen.setup

import com.landetix.data.local.entity.DeviceEntity

private suspend fun SetupViewModel.readStoredDevice(): DeviceEntity? {
    return deviceDao.getDevice()
}
