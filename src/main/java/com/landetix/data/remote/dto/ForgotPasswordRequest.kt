/*
 * Carries an optional rut and an optional email, each defaulting to null.
 */
package com.landetix.data.remote.dto

data class ForgotPasswordRequest(
    val rut: String? = null,
    val email: String? = null
)
