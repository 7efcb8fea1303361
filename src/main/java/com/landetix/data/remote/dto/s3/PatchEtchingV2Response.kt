/*
 * Holds the reply to a patch: a success flag, an optional code, a message, per-key error lists,
 * and up to three snapshot slots; getSnapshot resolves each slot in turn through
 * EtchingSnapshotV2Dto.getResolved.
 */
package com.landetix.data.remote.dto.s3

import com.google.gson.annotations.SerializedName

data class PatchEtchingV2Response(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("contract_version") val contract_version: Int? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("mutation_id") val mutation_id: String? = null,
    @SerializedName("decision_recorded") val decision_recorded: Boolean? = null,
    @SerializedName("data") val data: EtchingSnapshotV2Dto? = null,
    @SerializedName("etching") val etching: EtchingSnapshotV2Dto? = null,
    @SerializedName("current") val current: EtchingSnapshotV2Dto? = null,
    @SerializedName("errors") val errors: Map<String, List<String>>? = null,
) {
    // First valid snapshot among data, etching and current, in that order.
    fun getSnapshot(): EtchingSnapshotV2Dto? {
        // A data slot that is present but invalid does not end the search; etching, and then
        // current, are still tried.
        return data?.getResolved()
            ?: etching?.getResolved()
            ?: current?.getResolved()
    }
}
