/*
 * Converts both remote branch–brand link records into the same local row type, copying branch_id
 * and brand_id unchanged, so either source yields identical rows.
 */
package com.landetix.data.mappers

import com.landetix.data.local.entity.BranchBrandEntity
import com.landetix.data.remote.dto.BranchBrandDto
import com.landetix.data.remote.dto.RefBrandBranch

// Mappers de cruce hacia BranchBrandEntity

fun BranchBrandDto.toEntity(): BranchBrandEntity {
    return BranchBrandEntity(branchId = branch_id, brandId = brand_id)
}

fun RefBrandBranch.toEntity(): BranchBrandEntity {
    return BranchBrandEntity(branchId = branch_id, brandId = brand_id)
}
