/*
 * Emits the local etchings for the current branch each time the repository's branch id changes,
 * with brands filled from a list read once.
 */
package com.landetix.domain.usecase.etching

import com.landetix.data.repository.EtchRepository
import com.landetix.domain.model.Etching
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.channelFlow

class GetLocalEtchingsUseCase @Inject constructor(
    private val repository: EtchRepository
) {
    operator fun invoke(): Flow<List<Etching>> = channelFlow {
        // Read once per collection, so brands added later only appear after the flow is collected
        // again.
        val brands = repository.getAllBrands()
        // collectLatest drops the work for an older id when a newer one arrives.
        repository.listenCurrentBranchId().collectLatest { rawBranchId ->
            // -1 falls back to the repository's current branch
            val branchId =
                if (rawBranchId == -1)
                    repository.getCurrentBranch().id
                else
                    rawBranchId

            val list = repository.getLocalEtchings()
                .filter { it.branchId == branchId }
                .map { etching ->
                    etching.copy(
                        brand = brands.find { it.id == etching.brandId }
                            ?: etching.brand
                    )
                }

            send(list)
        }
    }
}
