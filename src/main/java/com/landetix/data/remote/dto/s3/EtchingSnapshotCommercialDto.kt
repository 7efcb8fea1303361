/*
 * Pairs two optional strings, status and state, both null by default.
 */
package com.landetix.data.remote.dto.s3

import com.google.gson.annotations.SerializedName

data class EtchingSnapshotCommercialDto(
    @SerializedName("status") val status: String? = null,
    @SerializedName("state") val state: String? = null
)
