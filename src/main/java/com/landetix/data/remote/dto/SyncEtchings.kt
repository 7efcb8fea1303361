/*
 * Etchings part of a sync response, with three fields that all default to null.
 */
package com.landetix.data.remote.dto

data class SyncEtchings(
    val push_results: List<MassStoreItemResult>? = null,
    val pull: SyncPull? = null,
    val missing: List<String>? = null
)
