/*
 * Holds one process-wide API base URL: setBaseUrl trims the input and adds a trailing slash, or
 * falls back to the default for null or blank input, and the volatile field lets readers on any
 * thread see the latest value.
 */
package com.landetix.utils

object NetworkConfig {

    const val DEFAULT_BASE_URL = "https://api.sample-host.example/"

    @Volatile
    private var currentBaseUrl: String = DEFAULT_BASE_URL

    @Synchronized
    fun setBaseUrl(raw: String?) {
        currentBaseUrl = normalize(raw) ?: DEFAULT_BASE_URL
    }

    val baseUrl: String
        get() = currentBaseUrl

    private fun normalize(raw: String?): String? {
        val clean = raw?.trim().orEmpty()
        if (clean.isEmpty()) return null
        return if (clean.endsWith("/")) clean else "$clean/"
    }
}
