/*
 * Converts branches between the local entity, the remote full and reference DTOs, and the domain
 * model, copying id, name and organization id field for field.
 */
package com.landetix.data.mappers

import com.landetix.data.local.entity.BranchEntity
import com.landetix.data.remote.dto.BranchDto
import com.landetix.data.remote.dto.RefBranch
import com.landetix.domain.model.Branch

fun BranchEntity.toDomain(): Branch {
    return Branch(id = this.id, name = this.name, organizationId = this.organizationId)
}

fun BranchDto.toDomain(): Branch {
    return Branch(id = this.id, name = this.name, organizationId = this.organizationId)
}

fun RefBranch.toDomain(): Branch {
    return Branch(id = this.id, name = this.name) // RefBranch no trae organizationId; se usa el valor por defecto
}

/**
 * A Branch built from a RefBranch carries the default organizationId, and that default is what
 * gets stored here.
 */
fun Branch.toEntity(): BranchEntity {
    return BranchEntity(id = this.id, name = this.name, organizationId = this.organizationId)
}
