/*
 * Maps one etching record from JSON through Gson, with @SerializedName binding each snake_case key
 * to a camelCase property.
 */
package com.landetix.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON yields null instead of a parse
 * failure; timestamps stay as raw strings.
 */
data class EtchingDto(
    @SerializedName("id")             val id: Int?,
    @SerializedName("vehicle_type")   val vehicleType: String?,
    @SerializedName("plate")          val plate: String?,
    @SerializedName("vin")            val vin: String?,
    @SerializedName("brand_id")       val brandId: Int?,
    @SerializedName("branch_id")      val branchId: Int?,
    @SerializedName("organization_id")val organizationId: Int?,
    @SerializedName("status")         val status: String?,
    @SerializedName("order")          val order: String?,
    @SerializedName("created_at")     val createdAt: String?,
    @SerializedName("created_by")     val createdBy: Int?,
    @SerializedName("updated_at")     val updatedAt: String? = null
)
