package com.landetix.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room assigns id when it is 0 on insert, so new rows keep the default; remoteId stays null until
 * the backend returns its own id, and synced/syncedAt track upload state separately.
 */
@Entity(tableName = "etching")
data class EtchingEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0, // autogenerado por Room
    val remoteId: Int? = null,       // id del backend
    val vehicleType: String? = null,
    val userId: Int,          // id del user logueado
    val order: String? = null,
    val vin: String? = null,
    val plate: String,
    val branchId: Int?,// sucursal
    val brandId: Int,         // marca seleccionada
    val organizationId: Int,  // organización activa
    val status: String,
    val createdAt: String,
    val updatedAt: String? = null,
    val printed: Boolean = false,
    val synced: Boolean = false, // bandera de sincronización
    val syncedAt: String? = null,        // timestamp de la última sincronización
    val dirty: Boolean = false
)
