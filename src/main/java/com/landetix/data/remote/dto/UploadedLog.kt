/*
 * Metadata the server returns for one uploaded log file.
 */
package com.landetix.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Only uploadedAt is renamed, reading the uploaded_at JSON key; the others keep their own names.
 */
data class UploadedLog(
    val id: Int? = null,
    val filename: String? = null,
    val path: String? = null,
    @SerializedName("uploaded_at") val uploadedAt: String? = null
)
