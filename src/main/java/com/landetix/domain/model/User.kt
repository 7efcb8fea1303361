/*
 * Holds a user's identity, mode and auth tokens; currentBranchId defaults to -1 when not given.
 */
package com.landetix.domain.model

data class User(
    val id: Int,
    val name: String,
    val password: String,
    val rut: String,
    val email: String,
    val mode: UserMode,
    val currentBranchId: Int = -1,
    val token: String?,
    val refreshToken: String? = null,
    val tokenExpireAt: Long? = null
)
