/*
 * Both permission flags are true when omitted, and reason is null by default.
 */
package com.landetix.data.remote.dto.s3

import com.google.gson.annotations.SerializedName as b_2

data class EtchingSnapshotEditingDto(
    @b_2("allowed") val allowed: Boolean = true,
    @b_2("data_allowed") val data_allowed: Boolean = true,
    @b_2("reason") val reason: String? = null
)
