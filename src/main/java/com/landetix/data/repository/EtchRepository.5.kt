package com.landetix.data.repository

import android.os.SystemClock
import android.util.Log
import com.landetix.data.local.dao.BrandDao
import com.landetix.data.local.dao.EtchingDao
import com.landetix.data.local.entity.BrandEntity
import com.landetix.data.mappers.toDomain
import com.landetix.data.remote.dto.items
import com.landetix.data.remote.dto.LoginResponse
import com.landetix.di.AppModule
import com.landetix.domain.model.Brand
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import retrofit2.HttpException

class EtchRepository(
    private val etchingDao: EtchingDao,
    private val brandDao: BrandDao,
    private val retrofitHolder: AppModule.RetrofitHolder,
) {

    class DeviceException(message: String) : Exception(message)
    class AuthException(message: String) : Exception(message)
    class BranchException(message: String) : Exception(message)
    class ApiException(message: String) : Exception(message)
    class NetworkException(message: String) : Exception(message)

    // ---------------------- FETCH ----------------------

    suspend fun fetchEtchingsFromApi(): Int = withContext(Dispatchers.IO) {
        /**
         * Lap times are measured from this point, so each log line shows total elapsed
         * milliseconds, not the gap since the previous lap.
         */
        val t0 = SystemClock.elapsedRealtime()
        fun lap(tag: String) {
            val dt = SystemClock.elapsedRealtime() - t0
            Log.d("FetchEtchings", "%s: %d ms".format(tag, dt))
        }

        try {
            lap("start")
            val user = getCurrentUser()
            val token = getValidAccessTokenOrThrow()
            val bearer = "Bearer $token"
            Log.d("FetchEtchings", "userId=${user.id}")

            lap("before_http")
            val response = retrofitHolder.apiService.getEtchings(
                bearerToken = bearer,
                plate = null,
                etchingSerial = null,
                status = null,
                userId = user.id,
                brand = null,
                page = null,
                limit = null
            )
            lap("after_http")

            // A 200 reply can still report failure, so success is checked before items are read.
            if (!response.success) {
                val msg = response.message ?: "No se pudieron obtener etchings"
                Log.e("FetchEtchings", "success=false message=$msg")
                throw ApiException(msg)
            }

            val items = response.items()
            Log.d("FetchEtchings", "received_count=${items.size}")
            // An empty list writes nothing and returns 0.
            if (items.isEmpty()) return@withContext 0

            val userId = user.id
            // Each etching is upserted by plate under the current user, so repeated fetches update
            // rows instead of duplicating them.
            items.forEach { dto ->
                etchingDao.insertOrUpdateByPlate(dto.toDomain(), userId)
            }
            // The result is the number of items received, not the number of rows changed.
            items.size
        } catch (http: HttpException) {
            // Intento de leer body crudo para saber qué mandó
            val rawBody = try {
                // Reading the error body can itself fail, so failure only drops the body from the
                // log and never hides the HTTP error.
                http.response()?.errorBody()?.string()
            } catch (_: Exception) {
                null
            }
            Log.e(
                "FetchEtchings",
                "HTTP ${http.code()} ${http.message()} body=$rawBody",
                http
            )
            // Only 401 is turned into AuthException; every other HTTP status is rethrown unchanged
            // to the caller.
            when (http.code()) {
                401 -> throw AuthException("SesiÃ³n invÃ¡lida o expirada. Inicie sesiÃ³n nuevamente.")
                else -> throw http
            }
        } catch (e: IOException) {
            Log.e("FetchEtchings", "Network error: ${e.message}", e)
            throw NetworkException("Sin conexiÃ³n o timeout al obtener etchings.")
        } catch (e: Exception) {
            Log.e("FetchEtchings", "Unexpected: ${e.message}", e)
            throw e
        }
    }

    // ----------------------
    // Helpers para parsear errores de login
    // ----------------------
    private fun parseError(resp: LoginResponse): Exception {
        // Maps the server's error code to the exception type the caller distinguishes; the server
        // message wins over the built-in text when present.
        return when (resp.code) {
            "BRANCH_UNAUTHORIZED" -> BranchException(resp.message ?: "Sin sucursales autorizadas")
            "DEVICE_androidId_MISMATCH" -> DeviceException(resp.message ?: "ID Android no coincide")
            "AUTH_INVALID_CREDENTIALS" -> AuthException(resp.message ?: "Credenciales invÃ¡lidas")
            "DEVICE_androidId_DUPLICATE" -> DeviceException(resp.message ?: "ID Android duplicado")
            "DEVICE_androidId_REQUIRED" -> DeviceException(resp.message ?: "ID Android requerido")
            "DEVICE_NOT_REGISTERED" -> DeviceException(resp.message ?: "Dispositivo no registrado")
            else -> ApiException(resp.message ?: "Error desconocido")
        }
    }

    private fun handleHttpException(exception: HttpException): Exception {
        val raw = try {
            exception.response()?.errorBody()?.string()
        } catch (e: Exception) {
            null
        }
        // When the body has no wrapper, cleanHtmlWrapper gives null and the raw body is parsed as
        // JSON instead.
        val cleaned = raw?.let { cleanHtmlWrapper(it) } ?: raw
        val parsed: LoginResponse? = cleaned?.let {
            try {
                Gson().fromJson(it, LoginResponse::class.java)
            } catch (e: Exception) {
                null
            }
        }
        // Any body that Gson cannot read as LoginResponse falls back to ApiException carrying the
        // raw text, or the status code when there is no body.
        return if (parsed != null) parseError(parsed) else ApiException(raw ?: "Error de red: ${exception.code()}")
    }

    /**
     * Returns only the text between "Body:<br>" and "<br><br></body>", trimmed; null when either
     * marker is absent. If the end marker comes before the start marker, substring throws.
     */
    private fun cleanHtmlWrapper(htmlBody: String): String? {
        val startTag = "Body:<br>"
        val endTag = "<br><br></body>"
        val startIndex = htmlBody.indexOf(startTag)
        val endIndex = htmlBody.indexOf(endTag)
        return if (startIndex != -1 && endIndex != -1) {
            htmlBody.substring(startIndex + startTag.length, endIndex).trim()
        } else null
    }

    // ----------------------
    // Utilidades DB / Brands
    // ----------------------
    suspend fun getBrandsByBranch(branchId: Int?): List<BrandEntity> {
        // A null branch yields an empty list without touching the database.
        if (branchId == null) return emptyList()
        return brandDao.getBrandsForBranchOnce(branchId) ?: emptyList()
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeBrandsForActiveBranch(): Flow<List<Brand>> {
        // flatMapLatest drops the previous branch's brand stream whenever the active branch
        // changes; null ids are skipped, so nothing is emitted until a branch is set.
        return listenCurrentBranchId()
            .filterNotNull()
            .flatMapLatest { bid -> brandDao.observeByBranch(bid) }
            .map { list -> list.map { it.toDomain() } }
    }

    suspend fun getAllBrands(): List<Brand> = brandDao.readAll().map { it.toDomain() }
}
