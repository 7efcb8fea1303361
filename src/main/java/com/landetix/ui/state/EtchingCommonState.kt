package com.landetix.ui.state

import com.landetix.domain.model.Brand
import com.landetix.domain.model.Etching

// Shared cross-screen UI state fragments

data class EtchingCommonState(
    val isLoading: Boolean = true,
    val isError: Boolean = false,
    val errorMessage: String? = null,
    val etching: Etching = Etching.createEmpty(),
    val brands: List<Brand> = emptyList(),
    val config: EtchingConfigState = EtchingConfigState()
)
