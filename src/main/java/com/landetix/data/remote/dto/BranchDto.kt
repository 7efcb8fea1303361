/*
 * Branch record with an id, a name and the owning organization's id, which is read from
 * organization_id.
 */
package com.landetix.data.remote.dto

import com.google.gson.annotations.SerializedName

data class BranchDto(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("organization_id") val organizationId: Int
)
