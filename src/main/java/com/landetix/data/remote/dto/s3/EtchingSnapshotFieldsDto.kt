/*
 * Groups optional plate, vin and order strings with optional Long brand and brand model ids, all
 * null by default.
 */
package com.landetix.data.remote.dto.s3

import com.google.gson.annotations.SerializedName

data class EtchingSnapshotFieldsDto(
    @SerializedName("plate") val plate: String? = null,
    @SerializedName("vin") val vin: String? = null,
    @SerializedName("order") val order: String? = null,
    @SerializedName("brand_id") val brand_id: Long? = null,
    @SerializedName("brand_model_id") val brand_model_id: Long? = null
)
