/*
 * Sync reply: success is required; the other four fields default to null.
 */
package com.landetix.data.remote.dto

data class SyncResponse(
    val success: Boolean,
    val server_time: String? = null,
    val cursor: String? = null,
    val etchings: SyncEtchings? = null,
    val refs: SyncRefs? = null
)
