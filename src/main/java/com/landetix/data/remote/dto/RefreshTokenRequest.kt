/*
 * Carries a refresh token; rotate is true unless the caller passes false.
 */
package com.landetix.data.remote.dto

data class RefreshTokenRequest(
    val refresh_token: String,
    val rotate: Boolean = true
)
