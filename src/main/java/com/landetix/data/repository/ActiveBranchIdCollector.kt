/*
 * Forwards each nullable branch id downstream as an Int, substituting -1 for null.
 */
package com.landetix.data.repository

import kotlinx.coroutines.flow.FlowCollector

class ActiveBranchIdCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<Int?> {

    override suspend fun emit(value: Int?) {
        collector.emit(value ?: -1)
    }
}
