/*
 * Holds a brand id and name; logoUrl defaults to null when omitted.
 */
package com.landetix.data.remote.dto

data class RefBrand(
    val id: Int,
    val name: String,
    val logoUrl: String? = null
)
