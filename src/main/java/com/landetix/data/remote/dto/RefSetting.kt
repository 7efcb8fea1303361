/*
 * Holds one keyed setting value with its group, scope, organization and branch; every field is
 * nullable and defaults to null.
 */
package com.landetix.data.remote.dto

data class RefSetting(
    val group: String? = null,
    val scope: String? = null,
    val organization_id: Int? = null,
    val branch_id: Int? = null,
    val key: String? = null,
    val value: String? = null,
    val updated_at: String? = null
)
