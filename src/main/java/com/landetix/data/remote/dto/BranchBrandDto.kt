/*
 * Links one branch to one brand by their ids, serialized as branch_id and brand_id.
 */
package com.landetix.data.remote.dto

import com.google.gson.annotations.SerializedName

data class BranchBrandDto(
    @SerializedName("branch_id") val branch_id: Int,
    @SerializedName("brand_id") val brand_id: Int
)
