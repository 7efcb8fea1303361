/*
 * Returns the repository's local etchings as a one-time list, applying no branch filter, unlike
 * GetLocalEtchingsUseCase.
 */
package com.landetix.domain.usecase.etching

import com.landetix.data.repository.EtchRepository
import com.landetix.domain.model.Etching
import javax.inject.Inject

class GetAllEtchingsUseCase @Inject constructor(
    private val repository: EtchRepository
) {
    suspend operator fun invoke(): List<Etching> {
        return repository.getLocalEtchings()
    }
}
