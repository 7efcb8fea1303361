package com.landetix.data.repository

import android.os.SystemClock
import android.util.Log
import com.landetix.data.local.dao.BrandDao
import com.landetix.data.local.dao.EtchingDao
import com.landetix.data.mappers.toDomain
import com.landetix.data.mappers.toEntity
import com.landetix.data.remote.dto.EtchingDto
import com.landetix.di.AppModule
import com.landetix.domain.model.Brand
import com.landetix.domain.model.Etching
import com.landetix.utils.requireActiveBranchId
import retrofit2.HttpException

class EtchRepository(
    private val retrofitHolder: AppModule.RetrofitHolder,
    private val brandDao: BrandDao,
    private val etchingDao: EtchingDao,
) {
    private companion object

    suspend fun getEtchingByPlateRemote(plate: String): List<Etching> {
        val auth = getValidAccessTokenOrThrow()
        // The plate is trimmed and uppercased before the request, so "ab 12 " is sent as "AB 12".
        val activePlate = plate.trim().uppercase()
        val t0 = SystemClock.elapsedRealtime()
        Log.d("SearchRemote", "start term='$activePlate'")

        @Suppress("TooGenericExceptionCaught")
        try {
            // Żądanie sieciowe
            val resp = retrofitHolder.apiService.searchByPlate(
                "Bearer $auth",
                activePlate,
            )
            logElapsed(t0, "after_http")

            Log.d("SearchRemote", "http=${resp.code()} ok=${resp.isSuccessful}")
            // Any non-2xx status returns an empty list, so callers cannot tell a failed search
            // from one with no matches.
            if (!resp.isSuccessful) {
                // Reading the error body can itself throw; that is swallowed so only the status is
                // logged.
                val err = try { resp.errorBody()?.string() } catch (_: Exception) { null }
                Log.d("SearchRemote", "HTTP ${resp.code()} err=$err")
                return emptyList()
            }

            val body = resp.body()
            // The response may carry a list or a single etching; the list wins when both are
            // present, and an empty body yields an empty result.
            val dtos: List<EtchingDto> = when {
                body?.etchings != null -> body.etchings
                body?.etching != null -> listOf(body.etching)
                else -> emptyList()
            }
            Log.d("SearchRemote", "remote_raw=${dtos.size}")

            // Brands are read once per search and indexed by id, not looked up per result.
            val brands = brandDao.readAll()
                .asSequence()
                .map { it.toDomain() }
                .associateBy { it.id }

            val etchings: List<Etching> = dtos.map { dto ->
                val e: Etching = dto.toDomain()
                val bid: Int = dto.brandId ?: 0
                // A missing brandId maps to 0; an id not found among local brands, 0 included,
                // gets an empty Brand instead of failing the whole search.
                val resolvedBrand: Brand = brands[bid] ?: Brand.createEmpty()
                e.copy(brand = resolvedBrand)
            }

            Log.d("SearchRemote", "mapped.size=${etchings.size}")
            return etchings
        } catch (he: HttpException) {
            val err = try { he.response()?.errorBody()?.string() } catch (_: Exception) { null }
            Log.d("SearchRemote", "HttpException ${he.code()} body=$err", he)
            return emptyList()
        } catch (e: Exception) {
            Log.e("SearchRemote", "fail ${e.message}", e)
            return emptyList()
        }
    }

    private fun logElapsed(t0: Long, label: String) {
        val dt = SystemClock.elapsedRealtime() - t0
        Log.d("SearchRemote", "$label: ${dt} ms")
    }

    /** Zapisuje wynik remote-search jako encja LOKALNA ze znacznikiem isShadow=true. */
    suspend fun upsertRemoteShadow(item: Etching): Long {
        val branchId = requireActiveBranchId()
        // If the current organization or user cannot be read, the values already on the item are
        // kept.
        val organizationId = runCatching { getCurrentOrganization().id }.getOrElse { item.organizationId }
        val userId = runCatching { getCurrentUser().id }.getOrElse { item.userId }

        // id = 0 makes the insert create a new local row rather than overwrite an existing one.
        val entity = item.copy(
            // id = 0: wiersz lokalny dostaje nowe id przy zapisie
            id = 0,
            userId = if (userId != 0) userId else item.userId,
            branchId = branchId,
            organizationId = if (organizationId > 0) organizationId else item.organizationId,
            isShadow = true
        ).toEntity()

        return etchingDao.insertEtching(entity)
    }

}
