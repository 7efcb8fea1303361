/*
 * Models a report over a period range, where months maps each key to that month's total and its
 * per-branch and per-brand rows.
 */
package com.landetix.data.remote.dto

// Rango (todos los meses)
data class ReportsRangeResponse(
    val success: Boolean,
    val period: PeriodRangeDto?,
    val months: Map<String, MonthBucket>
) {
    data class PeriodRangeDto(val from: String, val to: String)
    data class MonthBucket(
        val total: Int,
        val by_branch: List<ReportsSummaryResponse.ItemDto>,
        val by_brand: List<ReportsSummaryResponse.ItemDto>
    )
}
