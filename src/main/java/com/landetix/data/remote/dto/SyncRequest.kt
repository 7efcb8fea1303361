/*
 * Sync request payload; only device is required, and the other six fields default to null.
 */
package com.landetix.data.remote.dto

data class SyncRequest(
    val device: SyncDevice,
    val since: String? = null,
    val limit: Int? = null,
    val cursor: String? = null,
    val have_plates: List<String>? = null,
    val want: List<String>? = null,
    val etchings_push: List<MassStoreEtching>? = null
)
