/*
 * Stores a local password verifier under the existing user's id, using the password from the login
 * request.
 */
package com.landetix.data.repository

import com.landetix.data.remote.dto.LoginRequest
import com.landetix.data.remote.dto.UserDto

suspend fun EtchRepository.loginToBackendSaveVerifier(
    existing: UserDto,
    req: LoginRequest
) { this@loginToBackendSaveVerifier.saveLocalPasswordVerifier(existing.id, req.password) }
