/*
 * Holds an optional list of integer branch ids and an optional completion flag, both null by
 * default; authorizedBranchIds returns that same list.
 */
package com.landetix.data.remote.dto

import com.google.gson.annotations.SerializedName

data class SyncAuth(
    @SerializedName("authorized_branch_ids") val authorized_branch_ids: List<Int>? = null,
    val complete: Boolean? = null
) {
    // Camel-case alias for authorized_branch_ids
    val authorizedBranchIds: List<Int>?
        get() = authorized_branch_ids
}
