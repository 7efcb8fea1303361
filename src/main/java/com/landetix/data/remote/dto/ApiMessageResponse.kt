/*
 * Reply to the report email request: a success flag plus an optional code and message.
 */
package com.landetix.data.remote.dto

data class ApiMessageResponse(
    val success: Boolean,
    val code: String? = null,
    val message: String? = null
)
