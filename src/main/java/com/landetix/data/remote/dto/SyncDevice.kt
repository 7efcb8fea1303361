/*
 * Describes a device's identity for sync. The SIM card and app version may be omitted and then
 * default to null.
 */
package com.landetix.data.remote.dto

data class SyncDevice(
    val serialNumber: String,
    val imei: String,
    val androidId: String,
    val simCard: String? = null,
    val app_version: String? = null
)
