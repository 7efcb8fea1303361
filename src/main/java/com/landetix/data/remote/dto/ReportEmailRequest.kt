/*
 * Names a report type; year, month, from and to default to null.
 */
package com.landetix.data.remote.dto

data class ReportEmailRequest(
    val type: String,
    val year: Int? = null,
    val month: Int? = null,
    val from: String? = null,
    val to: String? = null
)
