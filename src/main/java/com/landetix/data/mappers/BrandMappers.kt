/*
 * Builds domain brands from stored rows, and stored rows from remote brand DTOs. The
 * remote-to-local paths turn a null name or logo URL into an empty string before it is stored.
 */
package com.landetix.data.mappers

import com.landetix.data.local.entity.BrandEntity
import com.landetix.data.remote.dto.BrandDto
import com.landetix.data.remote.dto.RefBrand
import com.landetix.domain.model.Brand

// Entity -> Domain
fun BrandEntity.toDomain(): Brand {
    return Brand(
        id = this.id,
        name = this.name,
        logoUrl = this.logoUrl
    )
}

// DTO -> Entity
fun BrandDto.toEntityGlobal(): BrandEntity {
    return BrandEntity(
        id = this.id,
        name = this.name ?: "",
        logoUrl = this.logoUrl ?: ""
    )
}

// RefBrand DTO -> Entity
fun RefBrand.toEntityGlobal(): BrandEntity {
    // Mirrors BrandDto.toEntityGlobal, so a brand seen only as a reference is stored in the same
    // shape.
    return BrandEntity(
        id = this.id,
        name = this.name ?: "",
        logoUrl = this.logoUrl ?: ""
    )
}
