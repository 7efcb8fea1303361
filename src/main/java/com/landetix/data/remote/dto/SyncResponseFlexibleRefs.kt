package com.landetix.data.remote.dto

import com.google.gson.JsonElement

// Flexible parse: refs are kept as a generic JsonElement
data class SyncResponseFlexibleRefs(
    val success: Boolean,
    val server_time: String? = null,
    val cursor: String? = null,
    val etchings: SyncEtchings? = null,
    val refs: JsonElement? = null
)
