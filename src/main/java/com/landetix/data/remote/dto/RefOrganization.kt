/*
 * Pairs an organization's integer id with its name as an immutable value.
 */
package com.landetix.data.remote.dto

data class RefOrganization(
    val id: Int,
    val name: String
)
