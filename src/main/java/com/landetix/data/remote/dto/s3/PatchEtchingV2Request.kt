/*
 * Request body that pairs a mutation id and an expected revision with a map of changes.
 */
package com.landetix.data.remote.dto.s3

import com.google.gson.annotations.SerializedName

data class PatchEtchingV2Request(
    @SerializedName("mutation_id") val mutation_id: String,
    @SerializedName("expected_revision") val expected_revision: String,
    @SerializedName("changes") val changes: Map<String, Any?>,
)
