/*
 * Exposes a flow of brand entity lists as domain brands, mapping each list through
 * BrandListCollector as the source emits it.
 */
package com.landetix.data.repository

import com.landetix.data.local.entity.BrandEntity
import com.landetix.domain.model.Brand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BrandsFlow(private val source: Flow<List<BrandEntity>>) : Flow<List<Brand>> {
    override suspend fun collect(collector: FlowCollector<List<Brand>>) {
        source.collect(BrandListCollector(collector))
    }
}
