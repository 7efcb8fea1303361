/*
 * Server reply to creating an etching; message and etching_id may be null.
 */
package com.landetix.data.remote.dto

data class CreateEtchingResponse(
    val success: Boolean,
    val message: String?,
    val etching_id: Int?
)
