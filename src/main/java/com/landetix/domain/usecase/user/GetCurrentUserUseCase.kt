/*
 * Returns the repository's current user as a suspending callable; @Throws declares
 * UserNotFoundException so Java callers see it.
 */
package com.landetix.domain.usecase.user

import com.landetix.data.repository.EtchRepository
import com.landetix.domain.model.User

import javax.inject.Inject

class GetCurrentUserUseCase @Inject constructor(
    private val repository: EtchRepository
) {
    @Throws(EtchRepository.UserNotFoundException::class)
    suspend operator fun invoke(): User {
        return repository.getCurrentUser()
    }
}
