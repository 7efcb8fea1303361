/*
 * Adapts a flow of BranchEntity lists into a flow of domain Branch lists; every collect starts a
 * fresh source collection through BranchListCollector.
 */
package com.landetix.data.repository

import com.landetix.data.local.entity.BranchEntity
import com.landetix.domain.model.Branch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BranchesFlow(
    private val source: Flow<List<BranchEntity>>
) : Flow<List<Branch>> {

    override suspend fun collect(collector: FlowCollector<List<Branch>>) {
        source.collect(BranchListCollector(collector))
    }
}
