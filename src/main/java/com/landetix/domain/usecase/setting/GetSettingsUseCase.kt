/*
 * Exposes the repository's settings as a suspending callable returning lists of integers keyed by
 * string.
 */
package com.landetix.domain.usecase.setting

import com.landetix.data.repository.EtchRepository

import javax.inject.Inject

class GetSettingsUseCase @Inject constructor(
    private val repository: EtchRepository
) {
    suspend operator fun invoke() : Map<String, List<Int>> {
        return repository.getSettings()
    }
}
