/*
 * Holds a Gson-mapped response with a required success flag and optional tokens, user, branches,
 * organization, brands and branch-brand links. Settings are kept as a raw JsonElement and are
 * flattened only when settingsMap is called, into a map from key to a list of integers.
 */
package com.landetix.data.remote.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("code") val code: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("mode") val mode: String? = null,
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("expires_in") val expiresIn: Long? = null,
    @SerializedName("token_type") val tokenType: String? = null,
    @SerializedName("user") val user: UserDto? = null,
    @SerializedName("branches") val branches: List<BranchDto>? = null,
    @SerializedName("organization") val organization: OrganizationDto? = null,
    @SerializedName("brands") val brands: List<BrandDto>? = null,
    @SerializedName("settings") val settingsEl: JsonElement? = null,
    @SerializedName("branch_brand") val branchBrand: List<BranchBrandDto>? = null
) {
    /**
     * Returns accessToken unchanged under a snake_case getter name.
     */
    fun getAccess_token(): String? = accessToken

    // Settings may arrive as an object or as an array whose first element is the object
    fun settingsMap(): Map<String, List<Int>> {
        val el = settingsEl ?: return emptyMap()
        val obj = when {
            el.isJsonObject -> el.asJsonObject
            // Only the first array element is read; an empty array or a first element that is not
            // an object yields an empty map.
            el.isJsonArray && el.asJsonArray.size() > 0 && el.asJsonArray[0].isJsonObject -> el.asJsonArray[0].asJsonObject
            else -> return emptyMap()
        }
        val result = mutableMapOf<String, List<Int>>()
        for ((key, value) in obj.entrySet()) {
            result[key] = when {
                // Non-numeric array elements are dropped, so [1, "x", 3] becomes [1, 3].
                value.isJsonArray -> value.asJsonArray.mapNotNull { it.takeIf { el -> el.isJsonPrimitive && el.asJsonPrimitive.isNumber }?.asInt }
                // A lone number becomes a one-element list; strings, objects and JSON nulls give
                // an empty list but keep their key.
                value.isJsonPrimitive && value.asJsonPrimitive.isNumber -> listOf(value.asInt)
                else -> emptyList()
            }
        }
        return result
    }
}
