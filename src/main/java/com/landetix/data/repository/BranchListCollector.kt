package com.landetix.data.repository

import com.landetix.data.local.entity.BranchEntity
import com.landetix.data.mappers.toDomain
import com.landetix.domain.model.Branch
import kotlinx.coroutines.flow.FlowCollector

class BranchListCollector(
    private val collector: FlowCollector<List<Branch>>
) : FlowCollector<List<BranchEntity>> {

    override suspend fun emit(value: List<BranchEntity>) {
        collector.emit(value.map(BranchEntity::toDomain))
    }
}
