/*
 * Request body for creating an etching; only vehicle_type and plate are non-null, and branch_id
 * has no default.
 */
package com.landetix.data.remote.dto

data class EtchingRequest(
    val vehicle_type: String,
    val plate: String,
    val vin: String? = null,
    val order: String? = null,
    val brand_id: Int? = null,
    val branch_id: Int?,
    val status: String? = null,
    val created_by: Int? = null,
    val created_at: String? = null
)
