/*
 * Passes a login request straight to the repository and returns the UserMode that the repository
 * reports back.
 */
package com.landetix.domain.usecase.auth

import com.landetix.data.remote.dto.LoginRequest
import com.landetix.data.repository.EtchRepository
import com.landetix.domain.model.UserMode

class LoginToBackendUseCase(
    private val repository: EtchRepository
) {
    suspend operator fun invoke(request: LoginRequest): UserMode {
        return repository.loginToBackend(request)
    }
}
