/*
 * Branch record linked to an organization; defaults allow argument-free construction.
 */
package com.landetix.domain.model

data class Branch(
    val id: Int = 0,
    val name: String = "",
    val organizationId: Int = 0
)
