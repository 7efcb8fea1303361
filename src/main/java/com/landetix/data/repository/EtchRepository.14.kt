package com.landetix.data.repository

import android.util.Log
import com.landetix.data.local.dao.UserDao
import com.landetix.data.local.datastore.UserPreferences
import com.landetix.data.mappers.toDomain
import com.landetix.data.remote.dto.UploadLogsResponse
import com.landetix.di.AppModule
import com.landetix.domain.model.User
import com.google.gson.Gson
import java.time.YearMonth
import kotlinx.coroutines.flow.first
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import retrofit2.Response

class EtchRepository(
    private val retrofitHolder: AppModule.RetrofitHolder,
    private val userDao: UserDao,
    private val userPreferences: UserPreferences     // Para leer el rut activo
) {

    /**
     * Intenta obtener un etching del servidor por la patente (vehId).
     * Retorna el DTO si lo encuentra, o null si no existe o si la llamada falla.
     */
    private suspend fun fetchRemoteEtching(bearer: String, plate: String): com.landetix.data.remote.dto.EtchingDto? {
        return runCatching {
            val resp = retrofitHolder.getApiService().searchByPlate(bearer, plate)
            // The non-local return leaves fetchRemoteEtching with null when the response is not
            // successful or has no body; any exception thrown by the call also ends as null
            // through getOrNull.
            if (!resp.isSuccessful) return null
            val body = resp.body() ?: return null
            // Normalizamos: puede venir como { etching: {...} } o { etchings: [ ... ] }
            (body.etching ?: body.etchings?.firstOrNull())
        }.getOrNull()
    }
    /**
     * Ejecuta el mantenimiento mensual (purge), registrando en el log el mes actual
     * y el último mes de mantenimiento.
     * Retorna el resultado de monthlyMaintenanceIfNeeded().
     */
    suspend fun forceSyncAndPurge(): Boolean {
        Log.d("ForceSyncPurge", ">>> Entering forceSyncAndPurge()")
        // YearMonth.toString gives the "yyyy-MM" form, e.g. "2024-03", for comparison with the
        // stored month in the log.
        val currentMonthStr = YearMonth.now().toString()
        val lastPurgeMonth = getMetaValue("meta_last_maintenance_month")

        Log.d("ForceSyncPurge", "Current Month: $currentMonthStr, Last Maintenance Month: $lastPurgeMonth")

        Log.d("ForceSyncPurge", "Calling monthlyMaintenanceIfNeeded() to check and perform purge.")
        val purgeSuccess = monthlyMaintenanceIfNeeded()

        Log.d("ForceSyncPurge", "monthlyMaintenanceIfNeeded() returned: $purgeSuccess")
        Log.d("ForceSyncPurge", "<<< Exiting forceSyncAndPurge()")

        return purgeSuccess
    }

    private fun last5Digits(value: String): String {
        // Non-digits are dropped before taking the tail, so "AB-12-3456789" gives "56789"; inputs
        // with fewer than five digits give a shorter suffix, and inputs with no digits give "".
        return value.filter { it.isDigit() }.takeLast(5)
    }

    suspend fun uploadLogs(
        serialNumber: String,
        imei: String,
        logContent: String
    ): UploadLogsResponse {
        val serialSuffix = last5Digits(serialNumber)
        val imeiSuffix = last5Digits(imei)

        // Both suffixes name the uploaded file and identify the device, so the upload is refused
        // when either has no digits at all.
        if (serialSuffix.isBlank() || imeiSuffix.isBlank()) {
            throw DeviceException("Faltan los ultimos 5 digitos del Serial o IMEI para subir logs.")
        }
        if (logContent.isBlank()) {
            throw ApiException("No hay contenido de log para enviar.")
        }

        val fileName = "${serialSuffix}_${imeiSuffix}_logs.txt"
        // The multipart body is rebuilt on every call so that the retry after a 401 sends fresh
        // request bodies.
        suspend fun req(token: String): Response<UploadLogsResponse> {
            val part = logContent.toRequestBody("text/plain".toMediaTypeOrNull())
                .let { MultipartBody.Part.createFormData("logFile", fileName, it) }
            val serial = serialSuffix.toRequestBody("text/plain".toMediaType())
            val imeiBody = imeiSuffix.toRequestBody("text/plain".toMediaType())
            return retrofitHolder.getApiService().uploadLogs(token, part, serial, imeiBody)
        }

        val token = "Bearer ${getValidAccessTokenOrThrow()}"
        val res = try {
            req(token)
        } catch (e: HttpException) {
            if (e.code() != 401) throw e
            val refreshed = tryRefreshToken()
            if (refreshed.isNullOrBlank()) throw e
            // The request is retried exactly once with the refreshed token; a second 401
            // propagates as an HttpException. A blank or null refresh rethrows the original 401.
            req("Bearer $refreshed")
        }

        // A non-2xx Response that did not throw is reported as ApiException with the server
        // message when one can be parsed.
        if (!res.isSuccessful) {
            throw ApiException(parseUploadLogsError(res))
        }

        val body = res.body()
        // A successful response with an empty body still returns a result, built from the local
        // file name.
        return body ?: UploadLogsResponse(
            message = "Log subido correctamente.",
            uploadedLog = com.landetix.data.remote.dto.UploadedLog(
                originalname = fileName,
                filename = fileName
            )
        )
    }

    private fun parseUploadLogsError(res: Response<*>): String {
        // Reading the error body can throw; a failed read falls through to the status-code
        // message.
        val errBody = try { res.errorBody()?.string() } catch (_: Exception) { null }
        if (!errBody.isNullOrBlank()) {
            try {
                val parsed = Gson().fromJson(errBody, UploadLogsResponse::class.java)
                if (parsed?.message?.isNotBlank() == true) return parsed.message
            } catch (_: Exception) {
            }

            try {
                // Fallback for error bodies whose shape does not fit UploadLogsResponse but still
                // carry a top-level "message" string.
                val map = Gson().fromJson(errBody, Map::class.java)!!
                val msg = map["message"] as? String
                if (!msg.isNullOrBlank()) return msg
            } catch (_: Exception) {
            }
        }
        // A 422 means the server matched no device to the given digit suffixes.
        return when (res.code()) {
            422 -> "No se encontro un dispositivo que termine con esos numeros."
            else -> "Error ${res.code()} al subir logs"
        }
    }

    // ---------- Usuario actual ----------
    suspend fun getCurrentUser(): User {
        // Only the first value emitted by the preference flow is read; a null active RUT means no
        // user is signed in.
        val rut = userPreferences.activeRut.first() ?: throw UserNotFoundException("No hay RUT activo")
        val entity = userDao.getByRut(rut) ?: throw UserNotFoundException("Usuario no encontrado")
        return entity.toDomain()
    }

    suspend fun clearUser() {
        userDao.clearUser()
    }

    class ApiException(message: String) : Exception(message)
    class UserNotFoundException(message: String) : Exception(message)
    class DeviceException(message: String) : Exception(message)

    private companion object

}
