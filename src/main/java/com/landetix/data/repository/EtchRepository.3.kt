package com.landetix.data.repository

import com.landetix.data.local.dao.EtchingDao
import com.landetix.data.local.entity.EtchingEntity
import com.landetix.data.mappers.toDomain
import com.landetix.data.remote.dto.LoginRequest
import com.landetix.di.AppModule
import com.landetix.domain.model.Etching
import com.landetix.domain.model.UserMode
import retrofit2.HttpException

class EtchRepository(
    private val retrofitHolder: AppModule.RetrofitHolder,
    private val etchingDao: EtchingDao
) {

    private companion object

    // Custom Exception for API errors
    class ApiException(message: String) : Exception(message)

    // ============ LOCAL ROOM OPERATIONS ============

    suspend fun getLocalEtchings(): List<Etching> {
        return etchingDao.getAllEtchings().map { it.toDomain() }
    }

    /**
     * Never returns null; a missing id throws instead.
     */
    suspend fun getEtchingById(etchingId: Int): EtchingEntity? {
        return etchingDao.getEtchingById(etchingId)
            ?: throw Exception("Etching no encontrado")
    }

    // login for admin

    suspend fun adminLogin(request: LoginRequest): Boolean {
        try {
            val response = retrofitHolder.apiService.login(request)

            if (!response.success) {
                throw parseError(response)
            }

            val mode = response.mode
                ?: throw IllegalStateException("Usuario sin privilegios de admin")

            // A present mode that is not admin gives false instead of throwing.
            return UserMode.fromString(mode) == UserMode.ADMIN
        } catch (e: HttpException) {
            // An exception thrown from a catch block is not caught by the sibling catch below, so
            // this result reaches the caller as is.
            throw handleHttpException(e)
        } catch (e: Exception) {
            throw ApiException("Error de red: ${e.message}")
        }
    }
}
