/*
 * Both permission flags are true when omitted, and reason is null by default.
 */
package com.landetix.data.remote.dto.s3

import com.google.gson.annotations.SerializedName

data class EtchingSnapshotEditingDto(
    @SerializedName("allowed") val allowed: Boolean = true,
    @SerializedName("data_allowed") val data_allowed: Boolean = true,
    @SerializedName("reason") val reason: String? = null
)
