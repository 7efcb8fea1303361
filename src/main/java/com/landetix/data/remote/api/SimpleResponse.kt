/*
 * Generic outcome reply for the logout and password calls, holding success, code and message.
 */
package com.landetix.data.remote.api

data class SimpleResponse(
    val success: Boolean = false,
    val code: String? = null,
    val message: String? = null
)
