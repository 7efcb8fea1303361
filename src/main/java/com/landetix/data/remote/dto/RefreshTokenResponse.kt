/*
 * Result of a token refresh: a success flag plus nullable token fields; refresh_token, code and
 * message default to null.
 */
package com.landetix.data.remote.dto

data class RefreshTokenResponse(
    val success: Boolean,
    val access_token: String?,
    val expires_in: Long?,
    val token_type: String?,
    val refresh_token: String? = null,
    val code: String? = null,
    val message: String? = null
)
