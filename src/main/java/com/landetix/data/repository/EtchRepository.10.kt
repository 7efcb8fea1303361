package com.landetix.data.repository

import android.os.SystemClock
import android.util.Log
import com.landetix.data.remote.dto.SyncDevice
import com.landetix.data.remote.dto.SyncRefs
import com.landetix.data.remote.dto.SyncRequest
import com.landetix.data.remote.dto.SyncResponseFlexibleRefs
import com.landetix.di.AppModule
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class EtchRepository(
    private val retrofitHolder: AppModule.RetrofitHolder
) {
    class AuthException(message: String) : Exception(message)

    /**
     * Runs on Dispatchers.IO because the whole sync does blocking network and body reads. Any
     * failure is logged and rethrown, so callers must handle the exception. The Int result is what
     * the last log call returned.
     */
    suspend fun syncData(): Int = withContext(Dispatchers.IO) {
        val startAt = SystemClock.elapsedRealtime()
        fun log(msg: String): Int {
            val now = SystemClock.elapsedRealtime()
            return Log.d("SyncTrace", "$msg: ${now - startAt} ms")
        }
        try {
            log("start_sync")
            val user = getCurrentUser()
            val device = getDeviceInfo() ?: throw IllegalStateException("No device info")
            val accessToken = getValidAccessTokenOrThrow()
            Log.d("SyncTrace", "begin tokenTail=${accessToken.takeLast(6)}, userId=${user.id}, deviceSN=${device.serialNumber}")

            val pending = sanitizePendingEtchings("Bearer $accessToken")
            log("pending_count=${pending.size}")

            val defaultBranchId = resolveSafeBranchId()

            val body = SyncRequest(
                device = SyncDevice(
                    serialNumber = device.serialNumber,
                    imei = device.imei,
                    androidId = device.androidId,
                    simCard = device.simCard,
                    landetixVer = "1.9.3 (10)"
                ),
                dict_versions = null,
                ts = null,
                payment_methods_version = null,
                tables_hash = null,
                want = listOf("etchings", "refs"),
                etchings_create = pending.takeIf { it.isNotEmpty() }?.map { e ->
                    e.toMassStoreEtching(user.id, defaultBranchId)
                },
                pull_limit = 30,
                acks = null
            )

            // The token is fetched again rather than reusing accessToken, because
            // sanitizePendingEtchings ran in between.
            val token = getValidAccessTokenOrThrow()
            val apiService = retrofitHolder.apiService

            val resp = try {
                apiService.sync("Bearer $token", body)
            } catch (e: HttpException) {
                // Retry once with a refreshed token on 401
                if (e.code() == 401) {
                    val refreshed = tryRefreshToken()
                    // Only one retry. If the refresh gives null or blank, or the retried call
                    // throws, the error goes on to the outer handlers.
                    if (!refreshed.isNullOrBlank()) retrofitHolder.apiService.sync("Bearer $refreshed", body) else throw e
                } else throw e
            }

            // A non-2xx reply is turned into an HttpException here, so the outer HttpException
            // catch handles it. Its error body has already been read at this point, so that catch
            // may log no body.
            val bodyResp = if (resp.isSuccessful) {
                resp.body() ?: run {
                    Log.e("SyncError", "Sync response body is null.")
                    throw Exception("Empty sync response body")
                }
            } else {
                val code = resp.code()
                val msg = resp.errorBody()?.string()
                val errorMessage = "Sync HTTP error: $code - ${msg ?: "No error body"}"
                Log.e("SyncError", errorMessage)
                throw HttpException(resp)
            }

            val rawJson = bodyResp.string()
            val responseJson = try {
                // The !! turns a null result from Gson, for example on empty JSON, into an
                // exception, which becomes the same parse failure.
                Gson().fromJson(rawJson, SyncResponseFlexibleRefs::class.java)!!
            } catch (e: Exception) {
                Log.e("SyncError", "Failed to parse sync response JSON: ${e.message}. Raw JSON: ${rawJson}", e)
                throw Exception("Failed to parse sync response JSON")
            }

            // Refs are parsed before the etchings are handled. A null result skips only the ref
            // update, not the push and pull handling.
            val parsedRefs: SyncRefs? = parseRefsJson(responseJson.refs)
            responseJson.etchings?.let { etchings ->
                etchings.push_results?.let { results -> handlePushResults(pending, results, defaultBranchId) }
                etchings.pull?.let { pull -> handlePullFromSync(pull, defaultBranchId) }
                etchings.missing?.takeIf { it.isNotEmpty() }?.let { missing ->
                    Log.w("SyncTrace", "missing_in_pos plates=${missing.joinToString()}")
                }
            }

            if (parsedRefs != null) {
                handleRefsUpdate(parsedRefs)
            } else {
                Log.w("SyncTrace", "Refs were null or failed to parse, skipping ref updates.")
            }

            log("end_ok")
        } catch (e: HttpException) {
            // Reading the error body can throw, or may already have been read. Either way the body
            // falls back to null so the logging still runs.
            val body = try { e.response()?.errorBody()?.string() } catch (_: Exception) { null }
            Log.e("SyncError", "HTTP ${e.code()} ${body ?: ""}", e)
            log("Error en sincronizacion: HTTP ${e.code()} ${body ?: ""}")
            throw e
        } catch (e: Exception) {
            Log.e("SyncError", "Error en sincronizacion: ${e.message}", e)
            log("Error en sincronizacion: ${e.message}")
            throw e
        }
    }
}
