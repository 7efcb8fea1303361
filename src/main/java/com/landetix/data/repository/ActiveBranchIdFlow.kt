/*
 * Wraps a Flow<Int?> so each collection runs the source through ActiveBranchIdCollector, turning
 * nulls into -1.
 */
package com.landetix.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActiveBranchIdFlow(
    private val source: Flow<Int?>
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(ActiveBranchIdCollector(collector))
    }
}
