/*
 * Pairs two optional strings, status and state, both null by default.
 */
package com.landetix.data.remote.dto.s3

import com.google.gson.annotations.SerializedName as b_2

data class EtchingSnapshotCommercialDto(
    @b_2("status") val status: String? = null,
    @b_2("state") val state: String? = null
)
