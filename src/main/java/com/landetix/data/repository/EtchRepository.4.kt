package com.landetix.data.repository

import android.os.SystemClock
import android.util.Log
import com.landetix.data.local.dao.BranchBrandDao
import com.landetix.data.local.dao.BranchDao
import com.landetix.data.local.dao.BrandDao
import com.landetix.data.local.dao.OrganizationDao
import com.landetix.data.local.dao.SettingDao
import com.landetix.data.local.dao.UserDao
import com.landetix.data.local.entity.BranchEntity
import com.landetix.data.local.entity.SettingEntity
import com.landetix.data.local.entity.UserEntity
import com.landetix.data.mappers.toDomain
import com.landetix.data.mappers.toEntity
import com.landetix.data.mappers.toEntityGlobal
import com.landetix.data.remote.dto.LoginRequest
import com.landetix.di.AppModule
import com.landetix.domain.model.UserMode
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class EtchRepository(
    private val retrofitHolder: AppModule.RetrofitHolder,
    private val userDao: UserDao,
    private val branchDao: BranchDao,
    private val brandDao: BrandDao,
    private val settingDao: SettingDao,
    private val organizationDao: OrganizationDao,
    private val branchBrandDao: BranchBrandDao
) {
    private companion object {
        private const val TAG_LOGIN_TRACE = "LoginTrace"
    }

    // ============ AUTH ============

    // ======== Login via Backend ========

    suspend fun loginToBackend(request: LoginRequest): UserMode = withContext(Dispatchers.IO) {
        // Registra cada etapa del login con el tiempo transcurrido desde el inicio
        fun trace(event: String, start: Long): Int {
            val elapsed = SystemClock.elapsedRealtime() - start
            Log.d(TAG_LOGIN_TRACE, "$event (+${elapsed}ms)")
            // Se loggea el hilo para diferenciar en Logcat
            return Log.d(TAG_LOGIN_TRACE, "$event en thread: ${Thread.currentThread().name}")
        }
        val rootStart = SystemClock.elapsedRealtime()
        trace("start", rootStart)
        try {
            val loginWrapper = retrofitHolder.apiService.login(request)

            trace("after_login_http", rootStart)

            if (!loginWrapper.success) {
                throw parseError(loginWrapper)
            }

            val token = loginWrapper.access_token ?: ""
            val refresh = loginWrapper.refreshToken
            val expiresAt = loginWrapper.expiresIn?.let { System.currentTimeMillis() + (it * 1000) }
            
            // Estrategia de Resolución de Sede Activa
            val existingLocalUser = userDao.getByRut(request.rut)
            val lastActiveId = existingLocalUser?.currentBranchId
            val allowedBranches = loginWrapper.branches ?: emptyList()
            val allowedIds = allowedBranches.map { it.id }

            val finalBranchId = when {
                lastActiveId != null && allowedIds.contains(lastActiveId) -> lastActiveId
                allowedBranches.isNotEmpty() -> allowedBranches.first().id
                else -> -1
            }
            Log.d(TAG_LOGIN_TRACE, "branch resolve -> prev=$lastActiveId, allowed=${allowedIds.size}, final=$finalBranchId")

            // Paso 1: Guardar User + Token
            val backendUser = loginWrapper.user
            if (backendUser != null) {
                val userEntity = UserEntity(
                    id = backendUser.id,
                    name = backendUser.name ?: "",
                    password = request.password,
                    normalizedRut = backendUser.rut ?: "",
                    email = backendUser.email ?: "",
                    mode = loginWrapper.mode ?: "normal",
                    currentBranchId = finalBranchId,
                    accessToken = token,
                    refreshToken = refresh,
                    expiresAt = expiresAt
                )
                userDao.insertUser(userEntity)

                userDao.updateTokens(backendUser.id, token, refresh, expiresAt)
                trace("after_users_write", rootStart)
                val storedUser = userDao.getByRut(request.rut)
                val verifierMissing = storedUser == null ||
                    storedUser.passwordHashLocal.isNullOrBlank() ||
                    storedUser.passwordSaltLocal.isNullOrBlank()
                if (verifierMissing) {
                    withContext(Dispatchers.Default) {
                        seedLocalCredentials(backendUser, request)
                    }
                }
                trace("after_local_verifier", rootStart)
            }

            // Paso 2: Persistir Sede (Activa) y MAPEOS
            val mode = loginWrapper.mode?.let { UserMode.fromString(it) } ?: UserMode.ADMIN

            if (mode == UserMode.USER) {
                loginWrapper.branches?.forEach {
                    branchDao.insertBranches(listOf(BranchEntity(id = it.id, name = it.name, organizationId = it.organizationId)))
                }
                trace("after_insert_branches_write", rootStart)

                // Persistir Organización Global
                loginWrapper.organization?.let { org ->
                    organizationDao.insertOrganizations(listOf(org.toDomain().toEntity()))
                }

                trace("after_organizations_write", rootStart)

                // Persistir Marcas Globales
                loginWrapper.brands?.let { brands ->
                    brandDao.insertBrands(brands.map { it.toEntityGlobal() })
                }

                trace("after_brands_write", rootStart)

                // Persistir Pivote branch_brand (Scoping)
                val pivots = (loginWrapper.branchBrand ?: emptyList()).map { it.toEntity() }
                branchBrandDao.clearAll()
                if (pivots.isNotEmpty()) {
                    branchBrandDao.insertAll(pivots)
                }

                trace("after_pivot_write", rootStart)

                // Persistir Configuraciones Remotas
                val settingsMap = loginWrapper.settingsMap()
                val entities = settingsMap.map { (key, jsonValue) ->
                    SettingEntity(key, Gson().toJson(jsonValue))
                }
                settingDao.insertSettings(entities)
            }
            trace("end", rootStart)
            mode
        } catch (e: IOException) {
            // FALLBACK OFFLINE
            if (loginOffline(request.rut, request.password)) {
                val cached = userDao.getByRut(request.rut)
                if (cached != null) {
                    UserMode.fromString(cached.mode ?: "normal")
                } else {
                    throw NetworkException("Primera vez requiere conexiÃ³n para inicializar datos")
                }
            } else {
                throw NetworkException("Sin conexiÃ³n y las credenciales locales no coinciden")
            }
        } catch (e: HttpException) {
            throw handleHttpException(e)
        } catch (e: Exception) {
            throw ApiException("Error de red: ${e.message}")
        }
    }

    class ApiException(message: String) : Exception(message)
    class NetworkException(message: String) : Exception(message)
}
