package com.landetix.data.repository

import android.util.Log
import com.landetix.data.local.dao.BrandDao
import com.landetix.data.local.dao.EtchingDao
import com.landetix.data.mappers.toDomain
import com.landetix.data.remote.dto.EtchingDto
import com.landetix.di.AppModule
import com.landetix.domain.model.Brand
import com.landetix.domain.model.Etching
import retrofit2.HttpException

class EtchRepository(
    private val retrofitHolder: AppModule.RetrofitHolder,
    private val brandDao: BrandDao,
    private val etchingDao: EtchingDao,
) {

    private companion object

    /**
     * Busca gravações pela placa no backend e associa a cada uma a marca do cache local.
     * Em caso de erro HTTP ou falha na chamada, devolve uma lista vazia.
     */
    suspend fun getEtchingByPlate(plate: String): List<Etching> {
        // The token is fetched outside the try, so a failure to get one propagates to the caller
        // rather than becoming an empty list.
        val access = getValidAccessTokenOrThrow()
        val bearer = "Bearer $access"

        // Trim and uppercase so a plate typed with stray spaces or lower case is sent in the same
        // form to the backend.
        val cleanedTerm = plate.trim().uppercase()
        Log.d("EtchingByPlate", "getEtchingByPlate term='$cleanedTerm'")

        return try {
            val resp = retrofitHolder.getApiService().searchByPlate(bearer, cleanedTerm)
            if (!resp.isSuccessful) {
                val errBody = resp.errorBody()?.string()
                Log.d("EtchingByPlate", "HTTP ${resp.code()} err=${errBody}")
                return emptyList()
            }

            val body = resp.body()
            // The response may carry either a list or a single etching; the list wins when both
            // are present, and a missing body gives an empty result.
            val dtos: List<EtchingDto> = when {
                body?.etchings != null -> body.etchings
                body?.etching != null -> listOf(body.etching)
                else -> emptyList()
            }
            Log.d("EtchingByPlate", "remote found=${dtos.size}")

            dtos.map { dto ->
                val mapped = dto.toDomain()
                // A missing brand id is looked up as 0; when no cached brand matches, an empty
                // brand is attached instead of failing.
                val brandId = dto.brandId ?: 0
                val brand = brandDao.getBrandById(brandId)?.toDomain() ?: Brand.createEmpty()
                mapped.copy(brand = brand)
            }
        } catch (e: HttpException) {
            Log.d("EtchingByPlate", "HttpException ${e.code()} ${e.response()?.errorBody()?.string()}")
            emptyList()
        } catch (e: Exception) {
            Log.e("EtchingByPlate", "search fail ${e.message}", e)
            emptyList()
        }
    }

    // ------------------- Busca local por placa -------------------

    /**
     * Busca local por placa no cache Room; quando a marca não é encontrada,
     * mantém a marca do próprio registro.
     */
    suspend fun searchLocalEtchingsByPlate(term: String): List<Etching> {
        val needle = term.trim().uppercase()
        // Padrão LIKE para correspondência parcial
        val q = "%$needle%"
        Log.d("SearchLocal", "query='$q'")

        val entities = etchingDao.searchByPlate(q)
        Log.d("SearchLocal", "hits=${entities.size}")
        if (entities.isEmpty()) return emptyList()

        // All cached brands are read once and keyed by id, so each entity's brand is a map lookup
        // instead of a query per row.
        val brands = brandDao.readAll().map { it.toDomain() }.associateBy { it.id }
        val mapped = entities.map { e ->
            val etching = e.toDomain()
            val brand = brands[e.brandId] ?: etching.brand
            etching.copy(brand = brand)
        }
        Log.d("SearchLocal", "mapped.size=${mapped.size}")
        return mapped
    }
}
