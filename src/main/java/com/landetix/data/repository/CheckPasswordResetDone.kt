/*
 * Asks the backend on the IO dispatcher whether a password reset is done and returns a
 * ResetDoneDto. A body that Gson can parse into the DTO is returned as is. Otherwise the status
 * decides: 2xx gives success with the Location header as redirect_to, 422 gives a failure, and
 * anything else throws ApiException.
 */
package com.landetix.data.repository

import com.landetix.utils.NetworkConfig
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

suspend fun EtchRepository.checkPasswordResetDone(): EtchRepository.ResetDoneDto = withContext(Dispatchers.IO) {
        // Redirects are not followed, so a 3xx reply comes back directly rather than being chased.
        val client = OkHttpClient.Builder()
            .followRedirects(false)
            .build()
        val request = Request.Builder()
            .url(NetworkConfig.baseUrl + "password/reset/done")
            .get()
            .apply { header("Accept", "application/json") }
            .build()
        client.newCall(request).execute().use { resp ->
            val raw = resp.body?.string()
            var dto: EtchRepository.ResetDoneDto? = null
            try { dto = Gson().fromJson(raw ?: "", EtchRepository.ResetDoneDto::class.java) } catch (_: Exception) { dto = null }
            if (dto == null) {
                dto = when {
                    resp.isSuccessful -> EtchRepository.ResetDoneDto(success = true, message = "OK", redirect_to = resp.header("Location"))
                    resp.code == 422 -> EtchRepository.ResetDoneDto(success = false, message = "Solicitud inv\u00c3\u00a1lida", redirect_to = null)
                    else -> throw EtchRepository.ApiException("HTTP ${resp.code}")
                }
            }
            dto
        }
    }
