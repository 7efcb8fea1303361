package com.landetix.data.repository

import android.util.Log
import com.landetix.data.local.dao.EtchingDao
import com.landetix.data.local.entity.EtchingEntity
import com.landetix.data.mappers.toEntity
import com.landetix.data.remote.dto.UpdateEtchingRequest
import com.landetix.di.AppModule
import com.landetix.domain.model.Etching
import com.google.gson.Gson
import java.time.Instant
import java.util.Locale
import retrofit2.HttpException

class EtchRepository(
    private val retrofitHolder: AppModule.RetrofitHolder,
    private val etchingDao: EtchingDao
) {
    class AuthException(message: String) : Exception(message)

    private suspend fun syncEtchingRemote(etching: Etching) {
        val local = etchingDao.getEtchingById(etching.id) ?: throw Exception("Etching no encontrado")
        val safeBranchId = resolveSafeBranchId()

        fun normalizePlate(s: String?) = s?.trim()?.uppercase(Locale.ROOT)
        fun normalizeText(s: String?) = s?.trim()?.lowercase(Locale.ROOT)
        /**
         * Unlike the plate and text helpers, this one also turns a blank result into null, so
         * empty VIN or order is sent as absent.
         */
        fun normStr(s: String?) = s?.trim()?.uppercase(Locale.ROOT)?.ifBlank { null }

        val createdAtIso = local.createdAt.takeIf { it.isNotBlank() }
        /**
         * The stored updated_at is preferred over the domain value; blank strings count as absent.
         */
        val updatedAtIso = local.updatedAt?.takeIf { it.isNotBlank() } ?: etching.updateAt?.takeIf { it.isNotBlank() }

        val req = UpdateEtchingRequest(
            plate = normalizePlate(etching.plate),
            vehicle_type = normalizeText(etching.vehicleType),
            vin = normStr(etching.vin),
            order = normStr(etching.order),
            brand_id = etching.brandId.takeIf { it > 0 },
            status = etching.status.toString(),
            created_at = createdAtIso,
            updated_at = updatedAtIso
        )

        try {
            Log.d("EtchRepo", "update body=${Gson().toJson(req)}")

            val bearer = getValidAccessTokenOrThrow()
            // On 401 the token is refreshed once and the update retried
            val apiCall = try {
                retrofitHolder.apiService.updateEtching("Bearer $bearer", local.remoteId, req)
            } catch (e: HttpException) {
                // Only a 401 triggers one token refresh and retry; any other HTTP code, or a blank
                // refreshed token, rethrows the original exception.
                if (e.code() == 401) {
                    try {
                        val newBearer = tryRefreshToken()
                        if (!newBearer.isNullOrBlank())
                            retrofitHolder.apiService.updateEtching("Bearer $newBearer", local.remoteId, req)
                        else throw e
                    } catch (ae: AuthException) {
                        throw ae
                    }
                } else throw e
            }

            // A returned etching takes priority over the success flag and is merged locally; a
            // failed call with no etching is only logged and the row stays unsynced.
            val dto = apiCall.etching
            if (dto != null) {
                upsertFromPushResult(dto, local, safeBranchId)
            } else if (!apiCall.success) {
                Log.e("EtchRepo", "API rechazo update: code=${apiCall.code} msg=${apiCall.message}")
            } else {
                // When the server reports success without returning an etching, the row is still
                // marked synced locally, keeping the request's updated_at, then the stored one,
                // then the current time.
                val newUpdatedAt = req.updated_at ?: local.updatedAt ?: nowIsoTimestamp()
                val patched = etching.copy(isSynced = true, updateAt = newUpdatedAt).toEntity()
                etchingDao.updateEtching(patched)
            }
        } catch (e: HttpException) {
            Log.e("EtchRepo", "HTTP error during sync: ${e.code()}", e)
        } catch (e: Exception) {
            Log.e("EtchRepo", "Generic error during sync: ${e.message}", e)
        }
    }

    private fun nowIsoTimestamp(): String = Instant.now().toString()

    suspend fun getAllEtchings(): List<EtchingEntity> {
        return etchingDao.getAllEtchings()
    }
}
