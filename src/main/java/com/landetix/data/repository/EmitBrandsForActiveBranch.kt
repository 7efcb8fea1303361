/*
 * Forwards every brand list that BrandDao observes for the given branch id to this collector,
 * suspending until that DAO flow completes.
 */
package com.landetix.data.repository

import com.landetix.data.local.dao.BrandDao
import com.landetix.data.local.entity.BrandEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun FlowCollector<List<BrandEntity>>.emitBrandsForActiveBranch(
    brandDao: BrandDao,
    branchId: Int
) {
    this@emitBrandsForActiveBranch.emitAll(
        brandDao.observeBrandsForBranch(branchId)
    )
}
