/*
 * Holds an optional creator id, a creation time kept as a plain string, a vehicle type and an
 * original plate, all null by default.
 */
package com.landetix.data.remote.dto.s3

import com.google.gson.annotations.SerializedName

data class EtchingSnapshotIdentityDto(
    @SerializedName("created_by") val created_by: Long? = null,
    @SerializedName("created_at") val created_at: String? = null,
    @SerializedName("vehicle_type") val vehicle_type: String? = null,
    @SerializedName("original_plate") val original_plate: String? = null
)
