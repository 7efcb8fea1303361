/*
 * Returns the repository's flow of brands for the active branch, so no branch is ever passed in
 * here.
 */
package com.landetix.domain.usecase.brand

import com.landetix.data.repository.EtchRepository
import com.landetix.domain.model.Brand
import kotlinx.coroutines.flow.Flow

class GetBrandsByBranchUseCase (
    private val repository: EtchRepository
) {
    operator fun invoke(): Flow<List<Brand>> {
        return repository.observeBrandsForActiveBranch()
    }
}
