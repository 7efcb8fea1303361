/*
 * Declares the Retrofit endpoints the app calls on its backend: creating, bulk-storing, editing,
 * searching and listing etchings, reports, sync, login and password flows, and log upload. Every
 * method is a suspend function, so it must be called from a coroutine. Most methods take the
 * Authorization header value as a plain argument from the caller. The token, login, logout and
 * password calls take no such argument.
 */
package com.landetix.data.remote.api

import com.landetix.data.remote.dto.ChangePasswordRequest
import com.landetix.data.remote.dto.CreateEtchingResponse
import com.landetix.data.remote.dto.EtchingRequest
import com.landetix.data.remote.dto.EtchingsPageResponse
import com.landetix.data.remote.dto.EtchingsQuery
import com.landetix.data.remote.dto.ForgotPasswordRequest
import com.landetix.data.remote.dto.LoginRequest
import com.landetix.data.remote.dto.LoginResponse
import com.landetix.data.remote.dto.MassStoreRequestBody
import com.landetix.data.remote.dto.MassStoreResponse
import com.landetix.data.remote.dto.ReportsRangeResponse
import com.landetix.data.remote.dto.ReportsSummaryResponse
import com.landetix.data.remote.dto.SearchByPlateResponse
import com.landetix.data.remote.dto.UpdateEtchingRequest
import com.landetix.data.remote.dto.UpdateEtchingResponse
import com.landetix.data.remote.dto.UploadLogsResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * Wrapping the result in Response means a non-2xx status does not throw, so the caller reads
     * the status code and error body itself.
     */
    @POST("api/etchings/new")
    suspend fun createEtching(
        @Header("Authorization") auth: String,
        @Body body: EtchingRequest
    ): Response<CreateEtchingResponse>

    /**
     * Returning the DTO directly makes Retrofit throw HttpException on a non-2xx status, so
     * failures arrive as exceptions rather than as a status to check.
     */
    @POST("api/etchings/massStore")
    suspend fun massStore(
        @Header("Authorization") auth: String,
        @Body body: MassStoreRequestBody
    ): MassStoreResponse

    @PATCH("api/etchings/{etching_id}")
    suspend fun updateEtching(
        @Header("Authorization") auth: String,
        @Path("etching_id") etchingId: Int?,
        @Body body: UpdateEtchingRequest
    ): UpdateEtchingResponse

    @GET("api/etchings/search")
    suspend fun searchByPlate(
        @Header("Authorization") auth: String,
        @Query("plate") plate: String
    ): Response<SearchByPlateResponse>

    /**
     * A null year or month is left out of the query string, so passing only the bearer sends a
     * bare request to the summary endpoint.
     */
    @GET("api/reports/summary")
    suspend fun getReportsSummary(
        @Header("Authorization") bearer: String,
        @Query("year") year: Int?  = null,
        @Query("month") month: Int? = null
    ): ReportsSummaryResponse

    @GET("api/reports/range")
    @Headers("Accept: application/json")
    suspend fun getReportsRange(
        @Header("Authorization") bearer: String,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): ReportsRangeResponse

    /**
     * Retrofit repeats status[] once per list element, so listOf("a", "b") gives
     * status[]=a&status[]=b. Every null argument is dropped from the URL.
     */
    @GET("api/etchings")
    suspend fun getEtchings(
        @Header("Authorization") bearer: String,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
        @Query("branch_id") branchId: Int? = null,
        @Query("user_id") userId: Int? = null,
        @Query("status[]") status: List<String>? = null,
        @Query("per_page") perPage: Int? = null,
        @Query("page") page: Int? = null
    ): EtchingsPageResponse

    @HTTP(method = "GET", path = "api/etchings", hasBody = true)
    suspend fun getEtchingsBody(
        @Header("Authorization") bearer: String,
        @Body body: EtchingsQuery
    ): EtchingsPageResponse

    /**
     * The raw ResponseBody comes back unparsed, leaving the caller to read, decode and close the
     * sync reply.
     */
    @POST("api/sync")
    suspend fun sync(
        @Header("Authorization") auth: String,
        @Body body: com.landetix.data.remote.dto.SyncRequest
    ): retrofit2.Response<okhttp3.ResponseBody>

    // === AUTH ===
    @POST("api/token/refresh")
    suspend fun refreshToken(@Body body: com.landetix.data.remote.dto.RefreshTokenRequest): com.landetix.data.remote.dto.RefreshTokenResponse

    /**
     * The body is returned directly, so a rejected login throws instead of handing back a status.
     */
    @POST("api/login")
    suspend fun login(@Body body: LoginRequest): LoginResponse

    @POST("api/logout")
    suspend fun logout(): SimpleResponse

    @POST("api/auth/password/change")
    suspend fun changePassword(@Body body: ChangePasswordRequest): SimpleResponse

    /**
     * Unlike changePassword, this returns a Response, so a failed request yields a status to
     * inspect rather than an exception.
     */
    @POST("api/auth/password/forgot")
    suspend fun forgotPassword(@Body body: ForgotPasswordRequest): Response<SimpleResponse>

    /**
     * The file part has no name in its annotation, so the MultipartBody.Part must carry its own
     * form-data name. The serialNumber and imei parts are named here.
     */
    @Multipart
    @POST("api/upload-logs")
    suspend fun uploadLogs(
        @Header("Authorization") auth: String,
        @Part logFile: MultipartBody.Part,
        @Part("serialNumber") serialNumber: RequestBody,
        @Part("imei") imei: RequestBody
    ): Response<UploadLogsResponse>

    @Headers("Accept: application/json")
    @POST("api/reports/email")
    suspend fun sendReportEmail(
        @Header("Authorization") bearer: String,
        @Body body: com.landetix.data.remote.dto.ReportEmailRequest
    ): com.landetix.data.remote.dto.ApiMessageResponse

    /**
     * This path has no api/ prefix, so it resolves directly under the base URL.
     */
    @Headers("Accept: application/json")
    @GET("password/reset/done")
    suspend fun checkPasswordResetDone(): com.landetix.data.repository.EtchRepository.ResetDoneDto

}
