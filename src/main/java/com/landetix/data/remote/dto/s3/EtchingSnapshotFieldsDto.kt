/*
 * Groups optional plate, vin and order strings with optional Long brand and brand model ids, all
 * null by default.
 */
package com.landetix.data.remote.dto.s3

import com.google.gson.annotations.SerializedName as b_2

data class EtchingSnapshotFieldsDto(
    @b_2("plate") val plate: String? = null,
    @b_2("vin") val vin: String? = null,
    @b_2("order") val order: String? = null,
    @b_2("brand_id") val brand_id: Long? = null,
    @b_2("brand_model_id") val brand_model_id: Long? = null
)
