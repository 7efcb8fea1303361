/*
 * Body for changePassword. Its snake_case property names serve directly as the JSON keys.
 */
package com.landetix.data.remote.dto

data class ChangePasswordRequest(
    val current_password: String,
    val password: String,
    val password_confirmation: String
)
