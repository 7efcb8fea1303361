package com.landetix.data.remote.dto

/** One etching sent in a mass store or in a sync push. */
data class MassStoreEtching(
    val vehicle_type: String,
    val plate: String,
    val vin: String? = null,
    val brand_id: Int,
    val user_id: Int,
    val branch_id: Int,
    val order: String? = null,
    val status: String,
    val created_at: String? = null,
    val updated_at: String? = null
)

data class MassStoreRequestBody(
    val etchings: List<MassStoreEtching>
)

/** What the server did with one pushed etching, matched back to it by plate. */
data class MassStoreItemResult(
    val plate: String? = null,
    val success: Boolean = false,
    val code: String? = null,
    val message: String? = null,
    val etching_id: Int? = null,
    val etching: EtchingDto? = null
)

data class MassStoreResponse(
    val success: Boolean,
    val message: String? = null,
    val results: List<MassStoreItemResult>? = null
)

data class Meta(
    val current_page: Int? = null,
    val per_page: Int? = null,
    val total: Int? = null,
    val last_page: Int? = null
)
