/*
 * Moves etchings between the domain model, the local entity and the remote DTO. Writing to the
 * entity turns a null order, VIN or plate into an empty string and stores status as text. Reading
 * back parses that text with EtchingStatus.parse. Both read paths attach an empty Brand and keep
 * only brandId.
 */
package com.landetix.data.mappers

import com.landetix.data.local.entity.EtchingEntity
import com.landetix.data.remote.dto.EtchingDto
import com.landetix.domain.model.Brand
import com.landetix.domain.model.Etching
import com.landetix.domain.model.EtchingStatus

// Transformar de dominio a base de datos (salida)
fun Etching.toEntity(): EtchingEntity {
    return EtchingEntity(
        id = this.id,
        remoteId = this.remoteId,
        vehicleType = this.vehicleType,
        userId = this.userId,
        order = this.order ?: "",
        vin = this.vin ?: "",
        plate = this.plate ?: "",
        branchId = this.branchId,
        brandId = this.brandId,
        organizationId = this.organizationId,
        status = this.status.toString(),
        createdAt = this.createdAt,
        printed = this.printed,
        synced = this.synced,
        syncedAt = this.syncedAt
    )
}

// Transformar de base de datos entity a modelo de dominio para UI (lectura local)
fun EtchingEntity.toDomain(): Etching {
    // order, vin and plate come back as stored, so a null written through toEntity returns here as
    // an empty string.
    return Etching(
        id = this.id,
        remoteId = this.remoteId,
        userId = this.userId,
        plate = this.plate,
        vin = this.vin,
        vehicleType = this.vehicleType,
        brandId = this.brandId,
        brand = Brand.createEmpty(),
        printed = this.printed,
        branchId = this.branchId,
        organizationId = this.organizationId,
        status = EtchingStatus.parse(this.status),
        createdAt = this.createdAt,
        order = this.order,
        synced = this.synced
    )
}

// DTO (respuesta remota) -> Domain
fun EtchingDto.toDomain(): Etching {
    // The server id becomes remoteId, while the local id and userId are 0. The record is marked
    // synced and not printed. A missing status falls back to "Nuevo", and missing numeric ids fall
    // back to 0.
    return Etching(
        id = 0,
        remoteId = this.id,
        userId = 0,
        plate = this.plate,
        vin = this.vin,
        vehicleType = this.vehicleType ?: "",
        brandId = this.brandId ?: 0,
        brand = Brand.createEmpty(),
        printed = false,
        branchId = this.branchId ?: 0,
        organizationId = this.organizationId ?: 0,
        status = EtchingStatus.parse(this.status ?: "Nuevo"),
        createdAt = this.createdAt ?: "",
        order = this.order,
        synced = true
    )
}
