package com.landetix.data.repository

import com.landetix.data.local.entity.BrandEntity
import com.landetix.data.mappers.toDomain
import com.landetix.domain.model.Brand
import kotlinx.coroutines.flow.FlowCollector

// Maps each emitted list of brand entities to domain brands.
class BrandListCollector(private val collector: FlowCollector<List<Brand>>) : FlowCollector<List<BrandEntity>> {
    /**
     * Each list is converted in full before being passed on, so an empty list emits an empty list
     * and order is preserved.
     */
    override suspend fun emit(value: List<BrandEntity>) {
        collector.emit(value.map { it.toDomain() })
    }
}
