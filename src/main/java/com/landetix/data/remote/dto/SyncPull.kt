/*
 * Pulled etching changes: created or updated DTOs, and deleted entries as Int values.
 */
package com.landetix.data.remote.dto

data class SyncPull(
    val created_or_updated: List<EtchingDto>? = null,
    val deleted: List<Int>? = null
)
