/*
 * Device identifiers and base URL as strings, each defaulting to empty.
 */
package com.landetix.domain.model

data class DeviceInfo(
    val serialNumber: String = "",
    val imei: String = "",
    val simCard: String = "",
    val androidId: String = "",
    val baseUrl: String = ""
)
