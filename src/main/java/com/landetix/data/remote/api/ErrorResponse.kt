/*
 * Gson model for an error payload, mapping the success, code and message JSON fields.
 */
package com.landetix.data.remote.api

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("code") val code: String,
    @SerializedName("message") val message: String
)
