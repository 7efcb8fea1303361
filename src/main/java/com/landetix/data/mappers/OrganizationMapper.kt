/*
 * Converts organizations between local rows, remote DTOs and the domain model. Reference records
 * carry no rut, so they map with rut set to null.
 */
package com.landetix.data.mappers

import com.landetix.data.local.entity.OrganizationEntity
import com.landetix.data.remote.dto.OrganizationDto
import com.landetix.data.remote.dto.RefOrganization
import com.landetix.domain.model.Organization

fun OrganizationEntity.toDomain(): Organization {
    return Organization(id = this.id, rut = this.rut, name = this.name)
}

fun OrganizationDto.toDomain(): Organization {
    return Organization(id = this.id, rut = this.rut, name = this.name ?: "")
}

fun RefOrganization.toDomain(): Organization {
    return Organization(id = this.id, rut = null, name = this.name)
}

/**
 * A null rut, such as one from a RefOrganization, is stored as an empty string.
 */
fun Organization.toEntity(): OrganizationEntity {
    return OrganizationEntity(id = this.id, rut = this.rut ?: "", name = this.name)
}

fun OrganizationDto.toEntity(): OrganizationEntity {
    return OrganizationEntity(id = this.id, rut = this.rut, name = this.name ?: "")
}
