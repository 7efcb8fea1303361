/*
 * Immutable home screen state: etchings, status flags, an optional error and an optional total,
 * plus counts keyed by branch id and brand.
 */
package com.landetix.ui.screen.home

import com.landetix.domain.model.Etching

data class HomeUiState(
    val isLoggingOut: Boolean = false,
    val etchings: List<Etching> = emptyList(),
    val isLoading: Boolean = true,
    val maintenancePending: Boolean = false,
    val error: String? = null,
    val myTotal: Int? = null,
    val byBranch: Map<Int, Int> = emptyMap(),
    val byBrand: Map<String, Int> = emptyMap(),
)
