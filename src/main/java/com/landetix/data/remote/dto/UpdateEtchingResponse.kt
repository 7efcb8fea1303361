/*
 * Server reply to an etching update, carrying the updated etching when present.
 */
package com.landetix.data.remote.dto

/**
 * Only code has a default, so the other three must be passed.
 */
data class UpdateEtchingResponse(
    val success: Boolean,
    val message: String?,
    val code: String? = null,
    val etching: EtchingDto?
)
