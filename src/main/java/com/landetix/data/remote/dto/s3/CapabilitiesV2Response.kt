/*
 * Carries a contract version number and three boolean flags; none has a default, so every value
 * must be given at construction.
 */
package com.landetix.data.remote.dto.s3

import com.google.gson.annotations.SerializedName as b_2

data class CapabilitiesV2Response(
    @b_2("contract_version") val contract_version: Int,
    @b_2("patch_etchings") val patch_etchings: Boolean,
    @b_2("expected_revision_required") val expected_revision_required: Boolean,
    @b_2("mutation_id_required") val mutation_id_required: Boolean
)
