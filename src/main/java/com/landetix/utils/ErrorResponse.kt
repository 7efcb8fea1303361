/*
 * Error payload with a message and lists of error strings grouped under string keys; either may be
 * null.
 */
package com.landetix.utils

data class ErrorResponse(
    val message: String?,
    val errors: Map<String, List<String>>?
)
