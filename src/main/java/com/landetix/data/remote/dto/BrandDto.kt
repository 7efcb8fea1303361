/*
 * Brand record with an id, a name and an optional logo URL read from logo_url.
 */
package com.landetix.data.remote.dto

import com.google.gson.annotations.SerializedName

data class BrandDto(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("logo_url") val logoUrl: String?
)
