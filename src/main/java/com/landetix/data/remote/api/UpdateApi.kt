/*
 * Retrofit endpoint that fetches version.json and returns it parsed as UpdateInfo.
 */
package com.landetix.data.remote.api

import com.landetix.data.remote.dto.UpdateInfo
import retrofit2.http.GET

interface UpdateApi {
    @GET("version.json")
    suspend fun getLatest(): UpdateInfo
}
