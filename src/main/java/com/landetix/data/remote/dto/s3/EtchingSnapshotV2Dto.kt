/*
 * Models an etching snapshot that may be wrapped in nested "data" objects; getResolved recurses
 * down that chain and returns the deepest snapshot that passes isValid, or null if none does.
 */
package com.landetix.data.remote.dto.s3

import com.google.gson.annotations.SerializedName as b_2

data class EtchingSnapshotV2Dto(
    @b_2("id") val id: Long = 0L,
    @b_2("revision") val revision: String? = null,
    @b_2("organization_id") val organization_id: Long = 0L,
    @b_2("branch_id") val branch_id: Long = 0L,
    @b_2("updated_at") val updated_at: String? = null,
    @b_2("fields") val fields: EtchingSnapshotFieldsDto? = null,
    @b_2("identity") val identity: EtchingSnapshotIdentityDto? = null,
    @b_2("commercial") val commercial: EtchingSnapshotCommercialDto? = null,
    @b_2("editing") val editing: EtchingSnapshotEditingDto? = null,
    @b_2("refs") val refs: Map<String, Any?>? = null,
    @b_2("data") val data: EtchingSnapshotV2Dto? = null,
) {
    // Unwraps nested "data" envelopes; null when the chosen snapshot is not valid.
    fun getResolved(): EtchingSnapshotV2Dto? {
        val resolved = data?.getResolved() ?: this
        return resolved.takeIf { it.isValid() }
    }

    fun isValid(): Boolean {
        // The defaults 0L and null always fail here, so an object that only carries a nested data
        // envelope is never valid by itself.
        return id > 0 && !revision.isNullOrBlank()
    }
}
