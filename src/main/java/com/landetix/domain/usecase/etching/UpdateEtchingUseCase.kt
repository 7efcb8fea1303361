package com.landetix.domain.usecase.etching

import com.landetix.data.repository.EtchRepository
import com.landetix.domain.model.Etching
import javax.inject.Inject

class UpdateEtchingUseCase @Inject constructor(
    private val repository: EtchRepository
) {
    /**
     * Passes the etching to the repository unchanged, with no validation here.
     */
    suspend operator fun invoke(etching: Etching) {
        repository.updateEtching(etching)
    }
}
