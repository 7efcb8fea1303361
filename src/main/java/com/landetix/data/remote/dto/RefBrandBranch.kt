/*
 * Links one brand id to one branch id as a single pair.
 */
package com.landetix.data.remote.dto

data class RefBrandBranch(
    val brand_id: Int,
    val branch_id: Int
)
