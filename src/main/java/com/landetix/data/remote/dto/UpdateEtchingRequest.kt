/*
 * Request body for updating an etching; the snake_case names are sent as the JSON keys.
 */
package com.landetix.data.remote.dto

/**
 * Every field defaults to null, so a request can be built with only the fields being changed.
 */
data class UpdateEtchingRequest(
    val plate: String? = null,
    val vehicle_type: String? = null,
    val vin: String? = null,
    val order: String? = null,

    // Ids (nullable)
    val brand_id: Int? = null,
    val brand_model_id: Int? = null,

    val status: String? = null,
    val created_at: String? = null,
    val updated_at: String? = null
)
