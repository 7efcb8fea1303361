/*
 * Carries a plate search result as a single etching, a list of etchings, or neither, since all
 * fields are optional.
 */
package com.landetix.data.remote.dto

data class SearchByPlateResponse(
    val message: String? = null,
    val etching: EtchingDto? = null,      // único
    val etchings: List<EtchingDto>? = null // múltiples
)
