/*
 * Wraps a typed list with a since string; both default to null.
 */
package com.landetix.data.remote.dto

data class RefItems<T>(
    val since: String? = null,
    val items: List<T>? = null
)
