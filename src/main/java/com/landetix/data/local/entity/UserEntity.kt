package com.landetix.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Primary key is supplied by the caller; currentBranchId defaults to -1 when no branch is chosen.
 */
@Entity(tableName = "users")
data class UserEntity(
    @PrimaryKey val id: Int,
    val name: String,
    val password: String,
    val rut: String,
    val email: String,
    val mode: String,
    val currentBranchId: Int = -1,
    val token: String?,
    val refreshToken: String? = null,
    val tokenExpireAt: Long? = null,

    // 🔐 Campos locales de la contraseña
   val passwordHashLocal: String? = null,
   val passwordSaltLocal: String? = null,
    val passwordVersion: Int? = null
)
