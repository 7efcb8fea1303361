/*
 * Pairs an integer id with a name as an immutable value.
 */
package com.landetix.data.remote.dto

data class RefBranch(
    val id: Int,
    val name: String
)
