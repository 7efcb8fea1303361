/*
 * Request body that pairs a mutation id and an expected revision with a map of changes.
 */
package com.landetix.data.remote.dto.s3

import com.google.gson.annotations.SerializedName as b_2

data class PatchEtchingV2Request(
    @b_2("mutation_id") val mutation_id: String,
    @b_2("expected_revision") val expected_revision: String,
    @b_2("changes") val changes: Map<String, Any?>,
)
