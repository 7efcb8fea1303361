/*
 * Looks up a brand's name for an integer id, delegating the whole lookup to the repository.
 */
package com.landetix.domain.usecase.brand

import com.landetix.data.repository.EtchRepository
import javax.inject.Inject

class GetBrandNameByIdUseCase @Inject constructor(
    private val repository: EtchRepository
) {
    suspend operator fun invoke(brandId: Int): String {
        return repository.getBrandNameById(brandId)
    }
}
