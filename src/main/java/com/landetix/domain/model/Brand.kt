/*
 * Brand record; createEmpty returns a zero-id, blank placeholder for missing data.
 */
package com.landetix.domain.model

data class Brand(
    val id: Int,
    val name: String,
    val logoUrl: String
) {
    companion object {
        fun createEmpty(): Brand = Brand(
            id = 0,
            name = "",
            logoUrl = ""
        )
    }
}
