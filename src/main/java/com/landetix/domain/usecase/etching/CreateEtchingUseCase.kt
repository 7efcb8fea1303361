/*
 * Saves an etching through the repository and returns the Long that saveEtching yields.
 */
package com.landetix.domain.usecase.etching

import com.landetix.data.repository.EtchRepository
import com.landetix.domain.model.Etching
import java.io.IOException
import javax.inject.Inject

class CreateEtchingUseCase @Inject constructor(
    private val repository: EtchRepository
) {

    @Throws(EtchRepository.UserNotFoundException::class, IOException::class)
    suspend operator fun invoke(etching: Etching): Long {
        return repository.saveEtching(etching)
    }
}
