/*
 * Carries a contract version number and three boolean flags; none has a default, so every value
 * must be given at construction.
 */
package com.landetix.data.remote.dto.s3

import com.google.gson.annotations.SerializedName

data class CapabilitiesV2Response(
    @SerializedName("contract_version") val contract_version: Int,
    @SerializedName("patch_etchings") val patch_etchings: Boolean,
    @SerializedName("expected_revision_required") val expected_revision_required: Boolean,
    @SerializedName("mutation_id_required") val mutation_id_required: Boolean
)
