package com.landetix.data.repository

import android.util.Log
import com.landetix.data.local.dao.EtchingDao
import com.landetix.data.mappers.toEntity
import com.landetix.data.remote.dto.EtchingRequest
import com.landetix.di.AppModule
import com.landetix.domain.model.Etching
import com.google.gson.Gson
import retrofit2.HttpException

class EtchRepository(
    private val retrofitHolder: AppModule.RetrofitHolder,
    private val etchingDao: EtchingDao
) {

    private companion object

    class UserNotFoundException(message: String) : Exception(message)

    // Tries to create the etching on the backend; on any failure it is stored locally as pending.
    suspend fun saveEtching(etching: Etching): Long {
        val user = getCurrentUser()
        val organization = getCurrentOrganization()
        val safeBranchId = resolveSafeBranchId()
        /**
         * Zero or a negative id means no active branch, so nothing is saved locally or sent.
         */
        if (safeBranchId <= 0) {
            throw IllegalStateException("No hay sucursal activa disponible para crear el grabado")
        }
        val normalizedPlate = normalizeString(etching.plate)
        /**
         * A failed plate lookup is treated as no match, so a database error never blocks creating
         * the etching.
         */
        val existing = runCatching { etchingDao.findByPlateCi(normalizedPlate) }.getOrNull()
        if (existing != null) {
            // A plate already stored under a different branch is allowed; only the same branch
            // rejects, with the message depending on whether the row was synced.
            if (existing.branchId == safeBranchId) {
                val mensaje = if (existing.synced) {
                    "Ya existe un grabado para esta patente en la sucursal actual."
                } else {
                    "Ya existe un grabado pendiente para esta patente en la sucursal actual."
                }
                throw IllegalStateException(mensaje)
            }
        }

        val createdAt = if (etching.createdAt.isNullOrBlank()) {
            nowApiTimestamp()
        } else {
            etching.createdAt
        }

        val entity = etching.copy(
            userId = user.id,
            branchId = safeBranchId,
            orgId = organization.id,
            status = etching.status,
            createdAt = createdAt
        ).toEntity().copy(synced = false, syncedAt = null)

        /**
         * This runs before the try, so a missing token throws to the caller instead of leaving a
         * pending local row.
         */
        val validToken = getValidAccessTokenOrThrow()
        val authorization = "Bearer $validToken"
        val masked = user.token?.takeIf { it.isNotBlank() }?.let { "\u00e2\u20ac\u00a6${it.takeLast(6)}" } ?: "(empty)"

        val request = EtchingRequest(
            vehicleType = (etching.vehicleType ?: "").lowercase(),
            plate = normalizeString(etching.plate),
            vin = normalizeString(etching.vin?.takeIf { it.isNotBlank() }),
            order = normalizeString(etching.order?.takeIf { it.isNotBlank() }),
            brandId = etching.brandId,
            branchId = safeBranchId,
            userId = user.id,
            createdAt = entity.createdAt ?: nowApiTimestamp()
        )

        /**
         * Logging is wrapped so a serialization or log failure cannot stop the save.
         */
        try {
            buildString {
                appendLine("saveEtching() \u00e2\u2020\u2019 request")
                appendLine(" userId=${user.id} rut=${user.rut} tokenTail=$masked")
                appendLine(" activeBranchId=$safeBranchId orgId=${organization.id}")
                appendLine(" brandId=${etching.brandId} plate=${etching.plate} vin=${etching.vin} order=${etching.order}")
                appendLine(" vehicleType=${etching.vehicleType}")
                appendLine(" body=${Gson().toJson(request)}")
            }.also { Log.d("EtchRepo", it) }
        } catch (_: Exception) {
            // ignore logging errors
        }

        /**
         * Every failure inside this block, including HTTP errors and success=false, falls through
         * to a local insert of the unsynced entity, so the caller always gets a row id unless the
         * insert itself throws.
         */
        return try {
            val response = retrofitHolder.getApiService().createEtching(authorization, request)
            if (!response.isSuccessful) {
                val errorBodyStr = try {
                    response.errorBody()?.string()
                } catch (_: Exception) {
                    null
                }
                Log.e(
                    "EtchRepo",
                    "createEtching HTTP ${response.code()} err=${errorBodyStr ?: "<no body>"}"
                )
                throw IllegalStateException("HTTP ${response.code()} al crear etching")
            }

            val body = response.body()
            Log.d("EtchRepo", "createEtching OK body=${Gson().toJson(body)}")
            if (body == null || !body.success) {
                throw IllegalStateException("BE respondi\u00c3\u00b3 success=false")
            }
            val etchingId = body.etching_id ?: throw IllegalStateException("BE sin etching_id en respuesta")
            // The remote id is kept so the local row can be matched to the backend record.
            val stored = entity.copy(remoteId = etchingId, synced = true, syncedAt = nowIsoTimestamp())
            etchingDao.insertEtching(stored)
        } catch (e: HttpException) {
            val errorBodyStr = e.response()?.errorBody()?.string()
            Log.e("EtchRepo", "createEtching HttpException ${e.code()} $errorBodyStr", e)
            etchingDao.insertEtching(entity)
        } catch (e: Exception) {
            Log.e("EtchRepo", "createEtching fail ${e.message}", e)
            etchingDao.insertEtching(entity)
        }
    }

}
