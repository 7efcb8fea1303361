package com.landetix.domain.usecase.etching

import com.landetix.data.mappers.toDomain
import com.landetix.data.repository.EtchRepository
import com.landetix.domain.model.Etching
import javax.inject.Inject

class GetEtchingByIdUseCase @Inject constructor(
    private val repository: EtchRepository
) {

    /**
     * Maps the repository's result to the domain model; no null handling happens here.
     */
    suspend operator fun invoke(etchingId: Int): Etching {
        return repository.getEtchingById(etchingId).toDomain()
    }
}
