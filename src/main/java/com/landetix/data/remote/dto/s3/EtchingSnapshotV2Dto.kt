/*
 * Models an etching snapshot that may be wrapped in nested "data" objects; getResolved recurses
 * down that chain and returns the deepest snapshot that passes isValid, or null if none does.
 */
package com.landetix.data.remote.dto.s3

import com.google.gson.annotations.SerializedName

data class EtchingSnapshotV2Dto(
    @SerializedName("id") val id: Long = 0L,
    @SerializedName("revision") val revision: String? = null,
    @SerializedName("organization_id") val organization_id: Long = 0L,
    @SerializedName("branch_id") val branch_id: Long = 0L,
    @SerializedName("updated_at") val updated_at: String? = null,
    @SerializedName("fields") val fields: EtchingSnapshotFieldsDto? = null,
    @SerializedName("identity") val identity: EtchingSnapshotIdentityDto? = null,
    @SerializedName("commercial") val commercial: EtchingSnapshotCommercialDto? = null,
    @SerializedName("editing") val editing: EtchingSnapshotEditingDto? = null,
    @SerializedName("refs") val refs: Map<String, Any?>? = null,
    @SerializedName("data") val data: EtchingSnapshotV2Dto? = null,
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
