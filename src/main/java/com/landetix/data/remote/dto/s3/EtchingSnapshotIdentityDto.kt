/*
 * Holds an optional creator id, a creation time kept as a plain string, a vehicle type and an
 * original plate, all null by default.
 */
package com.landetix.data.remote.dto.s3

import com.google.gson.annotations.SerializedName as b_2

data class EtchingSnapshotIdentityDto(
    @b_2("created_by") val created_by: Long? = null,
    @b_2("created_at") val created_at: String? = null,
    @b_2("vehicle_type") val vehicle_type: String? = null,
    @b_2("original_plate") val original_plate: String? = null
)
