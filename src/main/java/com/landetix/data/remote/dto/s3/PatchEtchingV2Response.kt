/*
 * Holds the reply to a patch: a success flag, an optional code, a message, per-key error lists,
 * and up to three snapshot slots; getSnapshot resolves each slot in turn through
 * EtchingSnapshotV2Dto.getResolved.
 */
package com.landetix.data.remote.dto.s3

import com.google.gson.annotations.SerializedName as b_2

data class PatchEtchingV2Response(
    @b_2("success") val success: Boolean = false,
    @b_2("contract_version") val contract_version: Int? = null,
    @b_2("code") val code: String? = null,
    @b_2("message") val message: String? = null,
    @b_2("mutation_id") val mutation_id: String? = null,
    @b_2("decision_recorded") val decision_recorded: Boolean? = null,
    @b_2("data") val data: EtchingSnapshotV2Dto? = null,
    @b_2("etching") val etching: EtchingSnapshotV2Dto? = null,
    @b_2("current") val current: EtchingSnapshotV2Dto? = null,
    @b_2("errors") val errors: Map<String, List<String>>? = null,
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
