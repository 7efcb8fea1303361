/*
 * Models a report summary for one period, with totals holding a user count and per-branch and
 * per-brand rows.
 */
package com.landetix.data.remote.dto

data class ReportsSummaryResponse(
    val success: Boolean,
    val period: PeriodDto?,
    val totals: TotalsDto?
) {
    data class PeriodDto(val from: String, val to: String)
    data class TotalsDto(
        val user: Int,
        val by_branch: List<ItemDto>,
        val by_brand: List<ItemDto>
    )
    /**
     * Shared by the branch and brand lists here and by the range report's month buckets. Every id
     * and name defaults to null, and only total is required.
     */
    data class ItemDto(
        val branch_id: Int? = null,
        val branch_name: String? = null,
        val brand_id: Int? = null,
        val brand_name: String? = null,
        val total: Int
    )
}
