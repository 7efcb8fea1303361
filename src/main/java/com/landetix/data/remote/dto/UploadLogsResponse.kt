/*
 * Server reply to a log upload, with the stored log record.
 */
package com.landetix.data.remote.dto

/**
 * Both fields default to null, so either can be left out.
 */
data class UploadLogsResponse(
    val message: String? = null,
    val data: UploadedLog? = null
)
