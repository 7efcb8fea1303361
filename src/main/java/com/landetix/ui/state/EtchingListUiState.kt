/*
 * List screen state holding the shared fragment alongside its own loading, error, brands and
 * config fields.
 */
package com.landetix.ui.state

import com.landetix.domain.model.Brand
import com.landetix.domain.model.Etching

data class EtchingListUiState(
    val common: EtchingCommonState = EtchingCommonState(),
    val isLoading: Boolean = true,
    val error: String? = null,
    val items: List<Etching> = emptyList(),
    val brands: List<Brand> = emptyList(),
    val networkList: Boolean = false,
    val config: EtchingConfigState = EtchingConfigState()
)
