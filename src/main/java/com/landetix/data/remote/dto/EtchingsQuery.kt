/*
 * Etchings query filters; every field is optional, with paging defaulting to page 1 of 100.
 */
package com.landetix.data.remote.dto

data class EtchingsQuery(
    val from: String? = null,
    val to: String? = null,
    val branch_id: Int? = null,
    val status: List<String>? = null,
    val per_page: Int? = 100,
    val page: Int? = 1,
    val user_id: Int? = null
)
