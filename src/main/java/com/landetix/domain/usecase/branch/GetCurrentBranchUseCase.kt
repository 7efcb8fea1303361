/*
 * Exposes the repository's current branch as an injectable suspend call, querying the repository
 * again on every invocation.
 */
package com.landetix.domain.usecase.branch

import com.landetix.data.repository.EtchRepository
import com.landetix.domain.model.Branch
import javax.inject.Inject

class GetCurrentBranchUseCase @Inject constructor(
    private val repository: EtchRepository
) {

    suspend operator fun invoke(): Branch {
        return repository.getCurrentBranch()
    }
}
