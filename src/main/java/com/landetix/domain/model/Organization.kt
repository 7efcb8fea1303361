/*
 * Holds an organization's id and name, with an optional RUT.
 */
package com.landetix.domain.model

data class Organization(
    val id: Int,
    val rut: String? = null,
    val name: String
)
