/*
 * Gson-mapped organization record with an id and nullable rut and name.
 */
package com.landetix.data.remote.dto

import com.google.gson.annotations.SerializedName

data class OrganizationDto(
    @SerializedName("id") val id: Int,
    @SerializedName("rut") val rut: String?,
    @SerializedName("name") val name: String?
)
