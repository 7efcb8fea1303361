/*
 * Hands callers the repository's current organization as a suspending callable, or null when the
 * repository returns none.
 */
package com.landetix.domain.usecase.organization

import com.landetix.data.repository.EtchRepository
import com.landetix.domain.model.Organization

import javax.inject.Inject

class GetCurrentOrganizationUseCase @Inject constructor(
    private val repository: EtchRepository
) {
    suspend operator fun invoke(): Organization? {
        return repository.getCurrentOrganization()
    }
}
