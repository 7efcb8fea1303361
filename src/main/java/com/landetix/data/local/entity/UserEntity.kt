/*
 * Room row for the "user" table, holding an account's profile, auth tokens and local password hash
 * data.
 */
package com.landetix.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Raw queries must use column names, since token, tokenExpireAt, passwordSaltLocal and
 * passwordVersion map to other columns.
 */
@Entity(tableName = "user")
data class UserEntity(
    @PrimaryKey val id: Int,
    val name: String,
    val password: String,
    val rut: String,
    val email: String,
    val mode: String,
    val currentBranchId: Int = -1,
    @ColumnInfo(name = "accessToken") val token: String?,
    val refreshToken: String? = null,
    @ColumnInfo(name = "tokenExpiresAt") val tokenExpireAt: Long? = null,

    // 🔐 Campos locales de la contraseña
   val passwordHashLocal: String? = null,
    @ColumnInfo(name = "saltPassword") val passwordSaltLocal: String? = null,
    @ColumnInfo(name = "prefVerifier") val passwordVersion: Int? = null
)
