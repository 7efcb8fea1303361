/*
 * Keeps a local Room cache of vehicle etchings, users, branches, brands, organizations and
 * settings in step with a backend reached through the Retrofit service held by retrofitHolder.
 * Login writes the user row, its tokens and a salted PBKDF2 verifier, and in user mode also the
 * reference tables. Later calls take a bearer token from getValidAccessTokenOrThrow, which
 * refreshes the token or logs in again silently when it is near expiry. Edits are stored as
 * unsynced before any remote call, and new etchings are stored as unsynced when the create call
 * fails. syncData later cleans those rows, pushes them, applies push results and pulled changes,
 * and then refreshes reference data. A companion StateFlow holds the monthly maintenance flag, and
 * the purge path clears it once the current month is recorded in the meta table.
 */
package com.landetix.data.repository

import android.os.SystemClock
import android.util.Log
import com.landetix.data.local.dao.AppMetaDao
import com.landetix.data.local.dao.BranchBrandDao
import com.landetix.data.local.dao.BranchDao
import com.landetix.data.local.dao.BrandDao
import com.landetix.data.local.dao.DeviceDao
import com.landetix.data.local.dao.EtchingDao
import com.landetix.data.local.dao.OrganizationDao
import com.landetix.data.local.dao.SettingDao
import com.landetix.data.local.dao.UserDao
import com.landetix.data.local.datastore.UserPreferences
import com.landetix.data.local.entity.AppMetaEntity
import com.landetix.data.local.entity.BranchEntity
import com.landetix.data.local.entity.BrandEntity
import com.landetix.data.local.entity.DeviceEntity
import com.landetix.data.local.entity.EtchingEntity
import com.landetix.data.local.entity.SettingEntity
import com.landetix.data.local.entity.UserEntity
import com.landetix.data.mappers.toDomain
import com.landetix.data.mappers.toEntity
import com.landetix.data.mappers.toEntityGlobal
import com.landetix.data.remote.dto.ApiMessageResponse
import com.landetix.data.remote.dto.ChangePasswordRequest
import com.landetix.data.remote.dto.EtchingDto
import com.landetix.data.remote.dto.EtchingRequest
import com.landetix.data.remote.dto.ForgotPasswordRequest
import com.landetix.data.remote.dto.LoginRequest
import com.landetix.data.remote.dto.LoginResponse
import com.landetix.data.remote.dto.MassStoreEtching
import com.landetix.data.remote.dto.MassStoreItemResult
import com.landetix.data.remote.dto.RefreshTokenRequest
import com.landetix.data.remote.dto.ReportEmailRequest
import com.landetix.data.remote.dto.ReportsRangeResponse
import com.landetix.data.remote.dto.ReportsSummaryResponse
import com.landetix.data.remote.dto.SyncDevice
import com.landetix.data.remote.dto.SyncPull
import com.landetix.data.remote.dto.SyncRefs
import com.landetix.data.remote.dto.SyncRequest
import com.landetix.data.remote.dto.SyncResponseFlexibleRefs
import com.landetix.data.remote.dto.UpdateEtchingRequest
import com.landetix.data.remote.dto.UploadLogsResponse
import com.landetix.data.remote.dto.items
import com.landetix.di.AppModule
import com.landetix.domain.model.Branch
import com.landetix.domain.model.Brand
import com.landetix.domain.model.Etching
import com.landetix.domain.model.Organization
import com.landetix.domain.model.User
import com.landetix.domain.model.UserMode
import com.landetix.utils.NetworkConfig
import com.landetix.utils.SecureHash
import com.landetix.utils.requireActiveBranchId
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.security.MessageDigest
import java.time.Instant
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import retrofit2.Response

/**
 * Every network call goes through retrofitHolder.apiService, read at call time, so a service
 * rebuilt by saveDeviceInfo is used from the next call on. The DAOs are the only store for
 * etchings and users. userPreferences supplies the RUTs that select the current user: activeRut in
 * getCurrentUser and lastRut in listenCurrentBranchId.
 */
@Suppress("TooManyFunctions")
class EtchRepository @Inject constructor(
    private val retrofitHolder: AppModule.RetrofitHolder,
    private val userDao: UserDao,
    private val branchDao: BranchDao,
    private val brandDao: BrandDao,
    private val branchBrandDao: BranchBrandDao,
    private val etchingDao: EtchingDao,
    private val settingDao: SettingDao,
    private val deviceDao: DeviceDao,
    private val organizationDao: OrganizationDao,
    private val appMetaDao: AppMetaDao,
    private val userPreferences: UserPreferences     // Para leer el rut activo
) {

    private companion object {
        /**
         * The stored value has the YearMonth.toString form (yyyy-MM). It is written only through
         * putMetaValue and compared against YearMonth.now() in that same form, so all readers and
         * writers must keep using it.
         */
        const val LAST_MAINT_KEY = "meta_last_maintenance_month"
        private const val TAG_LOGIN_TRACE = "LoginTrace"

        // ---- Estado global de mantenimiento pendiente -----------------------------
        /**
         * Starts false until initMonthlyMaintenanceFlag runs. Held once for every repository
         * instance, so the flag a worker's own instance sets is the one Home observes.
         */
        private val _maintenancePending = MutableStateFlow(false)
    }

    /**
     * Returns the shared MutableStateFlow typed as Flow. A new collector gets the current value at
     * once and then each distinct change.
     */
    fun maintenancePendingFlow(): Flow<Boolean> = _maintenancePending

    /** Activa/desactiva el aviso global de mantenimiento mensual. */
    suspend fun setMonthlyMaintenancePending(pending: Boolean) {
        // emit on a MutableStateFlow does not suspend. Emitting the value it already holds does
        // not notify collectors again.
        _maintenancePending.emit(pending)
    }

    // ---- Resolver siempre un branch_id válido --------------------------------
    private suspend fun resolveSafeBranchId(): Int {
        // 1) intenta con la sucursal activa de la sesión
        val active = runCatching { requireActiveBranchId() }.getOrDefault(-1)
        // Any exception from requireActiveBranchId becomes -1 here, so a missing session and an id
        // of zero or less both fall through to the cached branch.
        if (active > 0) return active

        // 2) fallback: primera sucursal cacheada en Room
        return runCatching {
            // Gives -1 when no branch is cached or the DAO throws. Callers treat any value of zero
            // or less as no usable branch.
            branchDao.getAllBranches().firstOrNull()?.id ?: -1
        }.getOrDefault(-1)
    }

    // ---- Helpers genéricos ----------------------------------------------------
    // Margen antes del vencimiento en que el token ya se renueva
    private val TOKEN_SKEW_MS = 60_000L

    // ---- Device ---------------------------------------------------------------
    suspend fun getDeviceInfo(): DeviceEntity? = deviceDao.getDevice()

    /**
     * The order matters. The device row is saved first, then the base URL is set in NetworkConfig,
     * and only then is Retrofit rebuilt, so later apiService calls go to the new base URL.
     */
    suspend fun saveDeviceInfo(
        serial: String,
        imei: String,
        sim: String,
        androidId: String,
        baseUrl: String
    ) {
        val device = DeviceEntity(
            serialNumber = serial,
            imei = imei,
            simCard = sim,
            androidId = androidId,
            baseUrl = baseUrl
        )
        deviceDao.saveDevice(device)
        NetworkConfig.setBaseUrl(baseUrl)
        retrofitHolder.initializeRetrofitBlocking()
    }

    // ---- Updates (local + remoto si aplica) -----------------------------------
    suspend fun updateEtching(etching: Etching) {
        // The local row is written as unsynced before any network work. If the remote update fails
        // or is skipped, the edit stays pending and syncData pushes it later.
        etchingDao.updateEtching(etching.copy(synced = false).toEntity())
        // si tiene remoteId, propaga al backend
        if (etching.remoteId != null && etching.remoteId > 0) {
            // Only rows that already have a positive server id are updated remotely here. Rows
            // with no remoteId wait for syncData, which creates them through the push.
            syncEtchingRemote(etching)
        }
    }

    /**
     * Sends a local edit to the backend and records the result locally. Failures from the request
     * onward are logged and not rethrown, so the caller sees success and the row simply stays
     * synced=false.
     */
    private suspend fun syncEtchingRemote(etching: Etching) {
        // This lookup runs outside the try, so a missing row throws to the updateEtching caller
        // after the local update. Its remoteId and timestamps take precedence over the passed
        // domain object.
        val local = etchingDao.getEtchingById(etching.id) ?: throw Exception("Etching no encontrado")
        // Used only as the branch for a server DTO that comes back without a positive branch id.
        val safeBranchId = resolveSafeBranchId()

        // normalizePlate uppercases, normalizeText lowercases (used for vehicle type), and normStr
        // uppercases and turns blanks into null. For example, " ab12 " becomes "AB12", and "  "
        // becomes null through normStr but "" through normalizePlate.
        fun normalizePlate(s: String?) = s?.trim()?.uppercase(Locale.ROOT)
        fun normalizeText(s: String?) = s?.trim()?.lowercase(Locale.ROOT)
        fun normStr(s: String?) = s?.trim()?.uppercase(Locale.ROOT)?.ifBlank { null }

        // A blank createdAt is sent as null rather than as an empty string.
        val createdAtIso = local.createdAt.takeIf { it.isNotBlank() }
        // The updated timestamp prefers the stored row's updatedAt and falls back to the domain
        // object's updateAt. Blank values count as missing at both steps.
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
            // Logs the exact request body before the token is resolved, so the log shows it even
            // when authentication fails.
            Log.d("EtchRepo", "update body=${Gson().toJson(req)}")

            // Can throw AuthException. The outer catch turns that into a log line like any other
            // failure.
            val bearer = getValidAccessTokenOrThrow()
            // On 401 the token is refreshed once and the update retried
            val apiCall = try {
                retrofitHolder.apiService.updateEtching("Bearer $bearer", local.remoteId, req)
            } catch (e: HttpException) {
                // On a 401 the request is retried once with a refreshed token, and a null or blank
                // refresh result rethrows the original 401. An AuthException thrown because the
                // refresh token expired is rethrown here but is then logged by the outer generic
                // catch.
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

            // There are three outcomes. If the server returns the etching, it is merged in as
            // synced. If the response has success=false, it is only logged and the row stays
            // pending. If the response succeeds without an etching body, the edit is marked synced
            // locally.
            val dto = apiCall.etching
            if (dto != null) {
                upsertFromPushResult(dto, local, safeBranchId)
            } else if (!apiCall.success) {
                Log.e("EtchRepo", "API rechazo update: code=${apiCall.code} msg=${apiCall.message}")
            } else {
                // The timestamp recorded is the one that was sent, then the stored one, and only
                // if both are null the current UTC instant.
                val newUpdatedAt = req.updated_at ?: local.updatedAt ?: nowIsoTimestamp()
                val patched = etching.copy(synced = true, updateAt = newUpdatedAt).toEntity()
                etchingDao.updateEtching(patched)
            }
        } catch (e: HttpException) {
            Log.e("EtchRepo", "HTTP error during sync: ${e.code()}", e)
        } catch (e: Exception) {
            Log.e("EtchRepo", "Generic error during sync: ${e.message}", e)
        }
    }

    /**
     * Instant.toString gives UTC ISO-8601 with a trailing Z. This file uses it for syncedAt
     * values, while createdAt defaults use the local-time format of nowApiTimestamp.
     */
    private fun nowIsoTimestamp(): String = Instant.now().toString()

    suspend fun getAllEtchings(): List<EtchingEntity> {
        return etchingDao.getAllEtchings()
    }

    // ============ LOCAL ROOM OPERATIONS ============

    suspend fun getLocalEtchings(): List<Etching> {
        // Same rows as getAllEtchings, but mapped to the domain model.
        return etchingDao.getAllEtchings().map { it.toDomain() }
    }

    suspend fun getEtchingById(etchingId: Int): EtchingEntity {
        // A missing id throws a plain Exception, not one of the repository's own exception types.
        return etchingDao.getEtchingById(etchingId)
            ?: throw Exception("Etching no encontrado")
    }

    // login for admin

    suspend fun adminLogin(request: LoginRequest): Boolean {
        // Returns true only when the login succeeds and its mode parses to ADMIN. A missing mode
        // raises IllegalStateException. Any non-HTTP exception, including those built by
        // parseError, reaches the caller rewrapped as ApiException with a network-error prefix.
        try {
            val response = retrofitHolder.apiService.login(request)

            if (!response.success) {
                throw parseError(response)
            }

            val mode = response.mode
                ?: throw IllegalStateException("Usuario sin privilegios de admin")

            return UserMode.fromString(mode) == UserMode.ADMIN
        } catch (e: HttpException) {
            throw handleHttpException(e)
        } catch (e: Exception) {
            throw ApiException("Error de red: ${e.message}")
        }
    }

    // ============ AUTH ============

    // ======== Login via Backend ========

    suspend fun loginToBackend(request: LoginRequest): UserMode = withContext(Dispatchers.IO) {
        // Registra cada etapa del login con el tiempo transcurrido desde el inicio
        fun trace(event: String, start: Long): Int {
            // Logs the time since the start of login and, in a second line, the current thread
            // name. The Int it returns is only the result of Log.d.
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

            val token = loginWrapper.accessToken ?: ""
            val refresh = loginWrapper.refreshToken
            // expiresIn is in seconds and is turned into an absolute epoch time in milliseconds.
            // For example, 3600 gives now + 3,600,000. A missing value leaves expiresAt null,
            // which getValidAccessTokenOrThrow treats as a token that never expires.
            val expiresAt = loginWrapper.expiresIn?.let { System.currentTimeMillis() + (it * 1000) }
            
            // Estrategia de Resolución de Sede Activa
            val existingLocalUser = userDao.getByRut(request.rut)
            val lastActiveId = existingLocalUser?.currentBranchId
            val allowedBranches = loginWrapper.branches ?: emptyList()
            val allowedIds = allowedBranches.map { it.id }

            // Keeps the branch the user last chose if the server still allows it, otherwise takes
            // the first allowed branch, otherwise -1. Example: previous 7 with allowed [3, 7]
            // gives 7; previous 9 gives 3; no allowed branches gives -1.
            val finalBranchId = when {
                lastActiveId != null && allowedIds.contains(lastActiveId) -> lastActiveId
                allowedBranches.isNotEmpty() -> allowedBranches.first().id
                else -> -1
            }
            Log.d(TAG_LOGIN_TRACE, "branch resolve -> prev=$lastActiveId, allowed=${allowedIds.size}, final=$finalBranchId")

            // Paso 1: Guardar User + Token
            val backendUser = loginWrapper.user
            // The user row, tokens and verifier are written only when the response carries a user
            // object. Without one, none of them are saved.
            if (backendUser != null) {
                // The typed password is kept in the entity. trySilentReLoginUsingSavedCreds later
                // reads it to log in again without the user.
                val userEntity = UserEntity(
                    id = backendUser.id,
                    name = backendUser.name ?: "",
                    password = request.password,
                    rut = backendUser.rut ?: "",
                    email = backendUser.email ?: "",
                    mode = loginWrapper.mode ?: "normal",
                    currentBranchId = finalBranchId,
                    token = token,
                    refreshToken = refresh,
                    tokenExpireAt = expiresAt
                )
                userDao.insertUser(userEntity)

                // Writes the same token, refresh token and expiry again, keyed by the backend user
                // id.
                userDao.updateTokens(backendUser.id, token, refresh, expiresAt)
                trace("after_users_write", rootStart)
                val storedUser = userDao.getByRut(request.rut)
                // The PBKDF2 verifier is computed only when the stored row lacks a hash or a salt.
                // An existing verifier is left as it is, and the hashing, which is CPU-bound, runs
                // on the Default dispatcher.
                val verifierMissing = storedUser == null ||
                    storedUser.passwordHashLocal.isNullOrBlank() ||
                    storedUser.passwordSaltLocal.isNullOrBlank()
                if (verifierMissing) {
                    withContext(Dispatchers.Default) {
                        loginToBackendSaveVerifier(backendUser, request)
                    }
                }
                trace("after_local_verifier", rootStart)
            }

            // Paso 2: Persistir Sede (Activa) y MAPEOS
            val mode = loginWrapper.mode?.let { UserMode.fromString(it) } ?: UserMode.ADMIN

            // Branches, organization, brands, branch-brand pivots and settings are stored only in
            // USER mode. Any other mode returns without touching those tables.
            if (mode == UserMode.USER) {
                // Each branch is inserted through its own one-element list.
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
                // The pivot table is cleared even when the response has no pivots, which leaves
                // branch-brand scoping empty until the next login or sync.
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
            // HTTP errors are mapped through the error-body parser, so backend codes such as
            // AUTH_INVALID_CREDENTIALS become the matching exception type.
            throw handleHttpException(e)
        } catch (e: Exception) {
            // Any other failure is wrapped as ApiException, including the typed exceptions built
            // by parseError above.
            throw ApiException("Error de red: ${e.message}")
        }
    }

    // ---------------------- FETCH ----------------------

    suspend fun fetchEtchingsFromApi(): Int = withContext(Dispatchers.IO) {
        // Downloads the current user's etchings and upserts them by plate. The lap helper logs
        // milliseconds since t0 at each stage.
        val t0 = SystemClock.elapsedRealtime()
        fun lap(tag: String) {
            val dt = SystemClock.elapsedRealtime() - t0
            Log.d("FetchEtchings", "%s: %d ms".format(tag, dt))
        }

        try {
            lap("start")
            // Throws UserNotFoundException when no active user exists. The generic catch at the
            // end rethrows it unchanged.
            val user = getCurrentUser()
            val token = getValidAccessTokenOrThrow()
            val bearer = "Bearer $token"
            Log.d("FetchEtchings", "userId=${user.id}")

            lap("before_http")
            // Only the user id is sent as a filter. Status and paging are left null, so the
            // server's defaults apply.
            val response = retrofitHolder.apiService.getEtchings(
                bearer = bearer,
                status = null,
                userId = user.id,
                page = null,
                perPage = null
            )
            lap("after_http")

            if (!response.success) {
                val msg = response.message ?: "No se pudieron obtener etchings"
                Log.e("FetchEtchings", "success=false message=$msg")
                throw ApiException(msg)
            }

            val items = response.items()
            Log.d("FetchEtchings", "received_count=${items.size}")
            // An empty result returns 0 without touching the database.
            if (items.isEmpty()) return@withContext 0

            val userId = user.id
            // Each DTO is upserted separately, matched by plate, for this user id.
            items.forEach { dto ->
                etchingDao.insertOrUpdateByPlate(dto.toDomain(), userId)
            }
            // Returns how many DTOs were received, not how many rows actually changed.
            items.size
        } catch (http: HttpException) {
            // Intento de leer body crudo para saber qué mandó
            val rawBody = try {
                // The error body is a one-shot stream and reading it can fail. Any failure yields
                // null, so logging cannot replace the original HttpException.
                http.response()?.errorBody()?.string()
            } catch (_: Exception) {
                null
            }
            Log.e(
                "FetchEtchings",
                "HTTP ${http.code()} ${http.message()} body=$rawBody",
                http
            )
            // A 401 becomes AuthException so callers can send the user back to login. Other HTTP
            // codes rethrow the original HttpException.
            when (http.code()) {
                401 -> throw AuthException("SesiÃ³n invÃ¡lida o expirada. Inicie sesiÃ³n nuevamente.")
                else -> throw http
            }
        } catch (e: IOException) {
            // Timeouts and connection failures surface as NetworkException with a user-facing
            // message.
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
        // Maps the backend's code string to an exception type: branch codes give BranchException,
        // device codes give DeviceException, and invalid credentials give AuthException. Unknown
        // or null codes give ApiException. The server message wins, and a Spanish default is used
        // only when it is null.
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

    /**
     * Turns an HTTP error into the same typed exceptions as a success=false login. The body is
     * read once, any HTML wrapper is stripped, and the rest is parsed as LoginResponse. If parsing
     * fails, it falls back to ApiException with the raw body or the status code.
     */
    private fun handleHttpException(exception: HttpException): Exception {
        val raw = try {
            exception.response()?.errorBody()?.string()
        } catch (e: Exception) {
            null
        }
        // cleanHtmlWrapper returns null when its markers are missing, and in that case the raw
        // body is parsed as it is.
        val cleaned = raw?.let { cleanHtmlWrapper(it) } ?: raw
        // Gson returns null for empty input and throws for malformed JSON, and both lead to the
        // ApiException fallback below.
        val parsed: LoginResponse? = cleaned?.let {
            try {
                Gson().fromJson(it, LoginResponse::class.java)
            } catch (e: Exception) {
                null
            }
        }
        return if (parsed != null) parseError(parsed) else ApiException(raw ?: "Error de red: ${exception.code()}")
    }

    /**
     * Extracts the text between the markers and trims it. For example,
     * "...Body:<br>{\"code\":\"X\"}<br><br></body>" gives {"code":"X"}. It returns null when
     * either marker is absent.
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
        if (branchId == null) return emptyList()
        // A null result from the DAO is treated as an empty list.
        return brandDao.getBrandsForBranchOnce(branchId) ?: emptyList()
    }

    /**
     * Emits the brands of the currently selected branch. Null branch ids are dropped, so nothing
     * is emitted until a branch is selected, and flatMapLatest cancels the previous branch's DAO
     * query whenever the branch changes.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeBrandsForActiveBranch(): Flow<List<Brand>> {
        return listenCurrentBranchId()
            .filterNotNull()
            .flatMapLatest { bid -> brandDao.observeBrandsForBranch(bid) }
            .map { list -> list.map { it.toDomain() } }
    }

    suspend fun getAllBrands(): List<Brand> = brandDao.readAll().map { it.toDomain() }

    /**
     * Throws when no branches are cached. The user's stored branch wins when it is cached, a
     * single cached branch is saved as the user's branch, and otherwise the first branch is
     * returned without being saved.
     */
    suspend fun getCurrentBranch(): Branch {
        val user = getCurrentUser()
        val branches = branchDao.getAllBranches()
        if (branches.isEmpty()) {
            throw Exception("No se encontraron sucursales")
        }

        val userBranch = branches.firstOrNull { it.id == user.currentBranchId }
        if (userBranch != null) {
            return userBranch.toDomain()
        }

        // With a single branch available, it becomes the user's current branch
        if (branches.size == 1) {
            val singleBranch = branches.first()
            userDao.updateCurrentBranch(user.id, singleBranch.id)
            return singleBranch.toDomain()
        }

        // With several branches and no valid selection, the first cached branch is returned but
        // the user's stored branch is left unchanged.
        return branches.first().toDomain()
    }

    /**
     * Keyed on lastRut, while getCurrentUser uses activeRut. transformLatest drops the previous
     * user's DAO flow as soon as the RUT changes, and a null RUT emits null.
     */
    fun listenCurrentBranchId(): Flow<Int?> = userPreferences.lastRut
        .transformLatest { rut ->
            if (rut == null) {
                emit(null)
            } else {
                emitAll(
                    userDao.getSelectedBranchId(rut).map { currentBranchId ->
                        currentBranchId
                    }
                )
            }
        }

    fun fetchLocalBranches(): Flow<List<Branch>> = branchDao.observeBranches()
        .map { items -> items.map { it.toDomain() } }

    /**
     * Always returns the same fixed organization with id 2. saveEtching and upsertRemoteShadow
     * stamp new rows with that id.
     */
    fun getCurrentOrganization(): Organization {
        return Organization(id = 2, name = "Acme Autos")
    }

    @Throws(UserNotFoundException::class)
    suspend fun updateCurrentBranch(branchId: Int) {
        val current = getCurrentUser()
        // Zero affected rows, meaning the user row was not found by id, is reported as
        // IllegalStateException. UserNotFoundException comes earlier, from getCurrentUser.
        val rowsAffected = userDao.updateCurrentBranch(current.id, branchId)
        if (rowsAffected <= 0) {
            throw IllegalStateException("Error al actualizar sucursal: no hubo lineas afectadas")
        }
    }

    suspend fun getBrandNameById(brandId: Int): String {
        // Unknown ids give a Spanish placeholder name rather than null.
        return brandDao.getBrandById(brandId)?.name ?: "Marca desconocida"
    }

    suspend fun getBrandsForBranch(branchId: Int?): List<BrandEntity> {
        return if (branchId != null) {
            brandDao.getBrandsForBranchOnce(branchId)
        } else {
            emptyList()
        }
    }

    /**
     * Parses each stored setting as a JSON integer array. "[1,2,3]" gives [1, 2, 3]. JSON null
     * makes Gson return null, which gives an empty list. Non-array text throws and also gives an
     * empty list.
     */
    suspend fun getSettings(): Map<String, List<Int>> {
        val gson = Gson()
        return settingDao.getAllSettings().associate { settingEntity ->
            // Each setting value is a JSON array of integers; unreadable values become an empty list
            val list = try {
                gson.fromJson(settingEntity.value, Array<Int>::class.java)?.toList() ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
            settingEntity.name to list
        }
    }

    /**
     * Null gives "". Uppercasing here uses the default locale, while the normalizers inside
     * syncEtchingRemote use Locale.ROOT.
     */
    private fun normalizeString(value: String?): String {
        return value?.trim()?.uppercase() ?: ""
    }

    // Tries to create the etching on the backend; on any failure it is stored locally as pending.
    suspend fun saveEtching(etching: Etching): Long {
        // Validates the branch and checks for a duplicate plate, then builds an unsynced entity.
        // It then tries the create call and stores the row as synced with its server id on
        // success, or unsynced on any failure. It returns the local row id.
        val user = getCurrentUser()
        val organization = getCurrentOrganization()
        val safeBranchId = resolveSafeBranchId()
        // Without a positive branch id nothing is stored, and the caller gets
        // IllegalStateException.
        if (safeBranchId <= 0) {
            throw IllegalStateException("No hay sucursal activa disponible para crear el grabado")
        }
        val normalizedPlate = normalizeString(etching.plate)
        // A failed lookup counts as no match. Only a duplicate in the same branch is rejected, so
        // the same plate may exist in a different branch.
        val existing = runCatching { etchingDao.findByPlateCi(normalizedPlate) }.getOrNull()
        if (existing != null) {
            if (existing.branchId == safeBranchId) {
                val mensaje = if (existing.synced) {
                    "Ya existe un grabado para esta patente en la sucursal actual."
                } else {
                    "Ya existe un grabado pendiente para esta patente en la sucursal actual."
                }
                throw IllegalStateException(mensaje)
            }
        }

        // A missing createdAt defaults to local time in yyyy-MM-dd HH:mm:ss form, which is the
        // form sent to the API.
        val createdAt = if (etching.createdAt.isNullOrBlank()) {
            nowApiTimestamp()
        } else {
            etching.createdAt
        }

        // Built before any network call. This unsynced copy is the row inserted if the create call
        // fails.
        val entity = etching.copy(
            userId = user.id,
            branchId = safeBranchId,
            organizationId = organization.id,
            status = etching.status,
            createdAt = createdAt
        ).toEntity().copy(synced = false, syncedAt = null)

        // Runs before the try, so an AuthException from here propagates and the etching is not
        // stored locally.
        val validToken = getValidAccessTokenOrThrow()
        val authorization = "Bearer $validToken"
        // Only the last six characters of the stored token appear in the log line below.
        val masked = user.token?.takeIf { it.isNotBlank() }?.let { "\u00e2\u20ac\u00a6${it.takeLast(6)}" } ?: "(empty)"

        // A null or blank VIN or order goes through normalizeString and is sent as "", not null.
        // Vehicle type is lowercased.
        val request = EtchingRequest(
            vehicle_type = (etching.vehicleType ?: "").lowercase(),
            plate = normalizeString(etching.plate),
            vin = normalizeString(etching.vin?.takeIf { it.isNotBlank() }),
            order = normalizeString(etching.order?.takeIf { it.isNotBlank() }),
            brand_id = etching.brandId,
            branch_id = safeBranchId,
            created_by = user.id,
            created_at = entity.createdAt ?: nowApiTimestamp()
        )

        // Building the log text is guarded so that a failure there cannot abort the save.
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

        return try {
            val response = retrofitHolder.apiService.createEtching(authorization, request)
            // A non-2xx status throws IllegalStateException. The generic catch below then stores
            // the row as pending.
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
            // A null body, success=false or a missing etching_id also fall through to the pending
            // insert.
            if (body == null || !body.success) {
                throw IllegalStateException("BE respondi\u00c3\u00b3 success=false")
            }
            val etchingId = body.etching_id ?: throw IllegalStateException("BE sin etching_id en respuesta")
            // On success the row keeps its local fields and gains the server id and a UTC
            // syncedAt, so syncData will not push it again.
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

    /**
     * Busca gravações pela placa no backend e associa a cada uma a marca do cache local.
     * Em caso de erro HTTP ou falha na chamada, devolve uma lista vazia.
     */
    suspend fun getEtchingByPlate(plate: String): List<Etching> {
        val access = getValidAccessTokenOrThrow()
        val bearer = "Bearer $access"

        val cleanedTerm = plate.trim().uppercase()
        Log.d("EtchingByPlate", "getEtchingByPlate term='$cleanedTerm'")

        return try {
            val resp = retrofitHolder.apiService.searchByPlate(bearer, cleanedTerm)
            if (!resp.isSuccessful) {
                val errBody = resp.errorBody()?.string()
                Log.d("EtchingByPlate", "HTTP ${resp.code()} err=${errBody}")
                return emptyList()
            }

            val body = resp.body()
            // A list body takes precedence over a single etching body. A body with neither gives
            // no results.
            val dtos: List<EtchingDto> = when {
                body?.etchings != null -> body.etchings
                body?.etching != null -> listOf(body.etching)
                else -> emptyList()
            }
            Log.d("EtchingByPlate", "remote found=${dtos.size}")

            dtos.map { dto ->
                val mapped = dto.toDomain()
                // A missing brand id is looked up as 0. Brands not in the cache become
                // Brand.createEmpty(), and each DTO costs one DAO query.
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
        // A term of "ab1" becomes the LIKE pattern "%AB1%", which matches any plate containing
        // AB1. The DAO receives the pattern with its wildcards already added.
        val needle = term.trim().uppercase()
        // Padrão LIKE para correspondência parcial
        val q = "%$needle%"
        Log.d("SearchLocal", "query='$q'")

        val entities = etchingDao.searchByPlate(q)
        Log.d("SearchLocal", "hits=${entities.size}")
        if (entities.isEmpty()) return emptyList()

        // All brands are loaded once into a map by id, so mapping the hits needs no further
        // queries.
        val brands = brandDao.readAll().map { it.toDomain() }.associateBy { it.id }
        val mapped = entities.map { e ->
            val etching = e.toDomain()
            val brand = brands[e.brandId] ?: etching.brand
            etching.copy(brand = brand)
        }
        Log.d("SearchLocal", "mapped.size=${mapped.size}")
        return mapped
    }

    /**
     * Same contract as getEtchingByPlate: AuthException escapes, other failures give an empty
     * list. The difference is that brands are resolved from one map built per call.
     */
    suspend fun getEtchingByPlateRemote(plate: String): List<Etching> {
        val auth = getValidAccessTokenOrThrow()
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
            if (!resp.isSuccessful) {
                val err = try { resp.errorBody()?.string() } catch (_: Exception) { null }
                Log.d("SearchRemote", "HTTP ${resp.code()} err=$err")
                return emptyList()
            }

            val body = resp.body()
            val dtos: List<EtchingDto> = when {
                body?.etchings != null -> body.etchings
                body?.etching != null -> listOf(body.etching)
                else -> emptyList()
            }
            Log.d("SearchRemote", "remote_raw=${dtos.size}")

            val brands = brandDao.readAll()
                .asSequence()
                .map { it.toDomain() }
                .associateBy { it.id }

            val etchings: List<Etching> = dtos.map { dto ->
                val e: Etching = dto.toDomain()
                val bid: Int = dto.brandId ?: 0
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

    /**
     * Logs milliseconds since t0 under the SearchRemote tag.
     */
    private fun logElapsed(t0: Long, label: String) {
        val dt = SystemClock.elapsedRealtime() - t0
        Log.d("SearchRemote", "$label: ${dt} ms")
    }

    /** Zapisuje wynik remote-search jako encja LOKALNA ze znacznikiem isShadow=true. */
    suspend fun upsertRemoteShadow(item: Etching): Long {
        val branchId = requireActiveBranchId()
        val organizationId = runCatching { getCurrentOrganization().id }.getOrElse { item.organizationId }
        val userId = runCatching { getCurrentUser().id }.getOrElse { item.userId }

        val entity = item.copy(
            // id = 0: wiersz lokalny dostaje nowe id przy zapisie
            id = 0,
            userId = if (userId != 0) userId else item.userId,
            branchId = branchId,
            organizationId = if (organizationId > 0) organizationId else item.organizationId
        ).toEntity()

        return etchingDao.insertEtching(entity)
    }

    /**
     * Requires an active user, saved device info and a token. Pending rows are cleaned up first
     * and sent in one sync request together with pull and refs requests. The results are then
     * applied locally. Errors are logged and rethrown.
     */
    suspend fun syncData(): Int = withContext(Dispatchers.IO) {
        val startAt = SystemClock.elapsedRealtime()
        // Logs milliseconds since startAt. The Int it returns is the result of Log.d.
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

            // Deduplicates and reconciles pending rows first. This issues one plate search per
            // plate, so the push never carries duplicates of a plate.
            val pending = sanitizePendingEtchings("Bearer $accessToken")
            log("pending_count=${pending.size}")

            // Used as the branch for pushed or pulled rows that have no positive branch id.
            val defaultBranchId = resolveSafeBranchId()

            val body = SyncRequest(
                device = SyncDevice(
                    serialNumber = device.serialNumber,
                    imei = device.imei,
                    androidId = device.androidId,
                    simCard = device.simCard,
                    app_version = "1.9.3 (10)"
                ),
                want = listOf("etchings", "refs"),
                etchings_push = pending.takeIf { it.isNotEmpty() }?.map { e ->
                    e.toMassStoreEtching(user.id, defaultBranchId)
                },
                limit = 30
            )

            // The token is read again after sanitizePendingEtchings, so a refresh that happened
            // during those calls is picked up.
            val token = getValidAccessTokenOrThrow()
            val apiService = retrofitHolder.apiService

            // A 401 on the sync call is retried once with a refreshed token. A null or blank
            // refresh result rethrows the original exception.
            val resp = try {
                apiService.sync("Bearer $token", body)
            } catch (e: HttpException) {
                // Retry once with a refreshed token on 401
                if (e.code() == 401) {
                    val refreshed = tryRefreshToken()
                    if (!refreshed.isNullOrBlank()) retrofitHolder.apiService.sync("Bearer $refreshed", body) else throw e
                } else throw e
            }

            // The body is read as raw text. A non-2xx status becomes HttpException, which the
            // catch below logs and rethrows.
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

            // The body is parsed into a type whose refs stay a JsonElement, because their shape
            // can vary. A null parse result or malformed JSON becomes a generic Exception.
            val rawJson = bodyResp.string()
            val responseJson = try {
                Gson().fromJson(rawJson, SyncResponseFlexibleRefs::class.java)!!
            } catch (e: Exception) {
                Log.e("SyncError", "Failed to parse sync response JSON: ${e.message}. Raw JSON: ${rawJson}", e)
                throw Exception("Failed to parse sync response JSON")
            }

            val parsedRefs: SyncRefs? = parseRefsJson(responseJson.refs)
            responseJson.etchings?.let { etchings ->
                etchings.push_results?.let { results -> handlePushResults(pending, results, defaultBranchId) }
                etchings.pull?.let { pull -> handlePullFromSync(pull, defaultBranchId) }
                // Plates the server reports as missing are only logged, and no local row changes.
                etchings.missing?.takeIf { it.isNotEmpty() }?.let { missing ->
                    Log.w("SyncTrace", "missing_in_pos plates=${missing.joinToString()}")
                }
            }

            // Refs that are absent or not a JSON object leave brands, branches, organizations,
            // pivots and settings unchanged.
            if (parsedRefs != null) {
                handleRefsUpdate(parsedRefs)
            } else {
                Log.w("SyncTrace", "Refs were null or failed to parse, skipping ref updates.")
            }

            log("end_ok")
        } catch (e: HttpException) {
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

    // ========== ETCHINGS (LOCAL) ==========

    // Writes server push results back into local storage: matching each result to its local
    // etching by plate, updating remote ids and sync times, and upserting etchings that came back.
    private suspend fun handlePushResults(
        pending: List<EtchingEntity>,
        results: List<MassStoreItemResult>,
        defaultBranchId: Int
    ) {
        // Matches each result to a pending row by normalized plate. sanitizePendingEtchings leaves
        // one pending row per plate, so the map has no collisions.
        if (results.isEmpty()) return

        val pendingByPlate = pending.associateBy { normalizeString(it.plate) }
        val nowIso = nowIsoTimestamp()

        for (result in results) {
            val local = pendingByPlate[normalizeString(result.plate)]
            val etching = result.etching
            // A result that carries the full etching is merged through the same path as the
            // single-row update. That updates the matched row, or inserts a new row when no local
            // match exists.
            if (etching != null) {
                upsertFromPushResult(etching, local, defaultBranchId)
                continue
            }

            val remoteId = result.etching_id
            // A result with only an id updates the matched row's remoteId and sync time. A failed
            // or unmatched result is logged, and its row stays unsynced for the next sync.
            if (result.success && remoteId != null && local != null) {
                etchingDao.updateRemoteId(local.id, remoteId)
                etchingDao.markAsSyncedWithTime(local.id, nowIso)
            } else {
                Log.w(
                    "SyncTrace",
                    "push_result unresolved plate=${result.plate} success=${result.success} code=${result.code}"
                )
            }
        }
    }

    /**
     * Builds the stored row from a server DTO. DTO fields win, then the local row's fields, then
     * defaults. printed is taken only from the local row. The row is marked synced with the
     * server's timestamp.
     */
    private suspend fun upsertFromPushResult(
        dto: EtchingDto,
        local: EtchingEntity?,
        defaultBranchId: Int
    ) {
        val normalizedPlate = normalizeString(dto.plate)
        // A branch id of zero or less from the server falls back to defaultBranchId.
        val branchId = dto.branchId?.takeIf { it > 0 } ?: defaultBranchId
        // syncedAt prefers the server's updatedAt, then its createdAt, and only then the current
        // UTC time.
        val serverIso = dto.updatedAt ?: dto.createdAt ?: nowIsoTimestamp()
        // Falls back to the current user, or 0 if the user cannot be loaded.
        val userId = dto.createdBy
            ?: local?.userId
            ?: runCatching { getCurrentUser().id }.getOrDefault(0)

        val entity = EtchingEntity(
            id = local?.id ?: 0,
            remoteId = dto.id,
            vehicleType = dto.vehicleType,
            userId = userId,
            order = dto.order,
            vin = dto.vin,
            plate = normalizedPlate,
            branchId = branchId,
            brandId = dto.brandId ?: local?.brandId ?: 0,
            organizationId = dto.organizationId ?: local?.organizationId ?: 0,
            status = dto.status ?: local?.status ?: "Nuevo",
            createdAt = dto.createdAt ?: local?.createdAt ?: nowApiTimestamp(),
            updatedAt = dto.updatedAt ?: local?.updatedAt,
            printed = local?.printed ?: false,
            synced = true,
            syncedAt = serverIso
        )
        // With a local match the existing row id is updated in place. Otherwise a new row is
        // inserted with id 0 so the database assigns its id.
        if (local != null) etchingDao.updateEtching(entity) else etchingDao.insertEtching(entity)
    }

    // Guarda localmente los registros creados o actualizados en el servidor y borra los eliminados
    private suspend fun handlePullFromSync(pull: SyncPull, defaultBranchId: Int) {
        // Resolved once per pull. A missing user gives 0 as the fallback creator.
        val currentUserId = runCatching { getCurrentUser().id }.getOrDefault(0)
        pull.created_or_updated?.forEach { dto ->
            // Sin sucursal válida (null o <= 0) se usa defaultBranchId
            val entityBranchId = (dto.branchId ?: 0).takeIf { it > 0 } ?: defaultBranchId
            // synced is true because this row came from the server and must not be pushed
            // back. syncedAt takes updatedAt, then createdAt, then the current time.
            val entity = EtchingEntity(
                id = 0,
                remoteId = dto.id,
                vehicleType = dto.vehicleType,
                userId = dto.createdBy ?: currentUserId, // Fallback al usuario local si el servidor envía null
                order = dto.order,
                vin = dto.vin,
                plate = normalizeString(dto.plate),
                branchId = entityBranchId,
                brandId = dto.brandId ?: 0,
                organizationId = dto.organizationId ?: 0,
                status = dto.status ?: "Nuevo",
                createdAt = dto.createdAt ?: nowApiTimestamp(),
                updatedAt = dto.updatedAt,
                synced = true,
                syncedAt = dto.updatedAt ?: (dto.createdAt ?: nowIsoTimestamp())
            )
            // A row already held under this remote id is overwritten only when synced, so unsynced local edits are kept.
            val existing = dto.id?.let { etchingDao.findByRemoteId(it) }
            // A DTO without an id always inserts a new row, because the remote-id lookup is
            // skipped.
            if (existing == null) etchingDao.insert(entity)
            else if (existing.synced) etchingDao.updateEtching(entity.copy(id = existing.id))
        }
        // Deletes the local row for each remote id the server reports as deleted, whether or not
        // that row has unsynced edits. Lookup failures and unknown ids are ignored.
        pull.deleted?.forEach { remoteId ->
            val existing = runCatching { etchingDao.findByRemoteId(remoteId) }.getOrNull()
            if (existing != null) {
                etchingDao.deleteByIds(listOf(existing.id))
            }
        }
    }

    /**
     * Converts a pending row into the push item. A blank VIN or order is sent as "" after
     * normalizeString, a blank createdAt is sent as null, and a branch of zero or less uses
     * defaultBranchId.
     */
    private fun EtchingEntity.toMassStoreEtching(
        userId: Int,
        defaultBranchId: Int
    ): MassStoreEtching {
        return MassStoreEtching(
            vehicle_type = vehicleType.orEmpty(),
            plate = normalizeString(plate),
            vin = normalizeString(vin?.takeIf { it.isNotBlank() }),
            brand_id = brandId,
            user_id = userId,
            branch_id = (branchId ?: 0).takeIf { it > 0 } ?: defaultBranchId,
            order = normalizeString(order?.takeIf { it.isNotBlank() }),
            status = status.orEmpty(),
            created_at = createdAt.takeIf { it.isNotBlank() },
            updated_at = updatedAt?.takeIf { it.isNotBlank() }
        )
    }

    /**
     * Groups unsynced etchings by normalised plate, keeps one entity per plate,
     * reconciles it with the remote record and local branch data, and deletes
     * the rest. Returns the etchings that are still pending.
     */
    private suspend fun sanitizePendingEtchings(bearer: String): List<EtchingEntity> {
        // Nothing pending means no remote searches and nothing is deleted.
        val pending = etchingDao.getUnsyncedEtchings()
        if (pending.isEmpty()) return emptyList()

        val branches = runCatching { branchDao.getAllBranches() }.getOrDefault(emptyList())
        val availableBranchIds = branches.map { it.id }.toSet()
        // Rows without a branch get the session or cached branch. If neither exists, the fallback
        // is -1 and such rows are deleted further down.
        val fallbackBranchId = resolveSafeBranchId().takeIf { it > 0 }
            ?: branches.firstOrNull()?.id
            ?: -1

        val duplicateIdsToDelete = mutableListOf<Int>()
        val keptPending = mutableListOf<EtchingEntity>()
        // Remembers one remote search result per normalized plate, null included, so each plate is
        // fetched at most once.
        val remoteEtchingCache = mutableMapOf<String, EtchingDto?>()

        pending
            .groupBy { normalizeString(it.plate) }
            .forEach { (normalizedPlate, entriesForPlate) ->
                if (normalizedPlate.isBlank()) {
                    // Rows whose plate normalizes to blank cannot be matched, so all of them are
                    // deleted.
                    duplicateIdsToDelete += entriesForPlate.map { it.id }
                    return@forEach
                }

                // Example: rows 4 and 9 with plates " ab12" and "AB12", branches 3 and null, and
                // fallback 3. Both end up as AB12 in branch 3. Rows that still have no positive
                // branch are filtered out.
                val normalizedCandidates = entriesForPlate.map { candidate ->
                    val candidateBranchId = candidate.branchId?.takeIf { it > 0 } ?: fallbackBranchId
                    candidate.copy(branchId = candidateBranchId)
                }.filter { (it.branchId ?: 0) > 0 }

                if (normalizedCandidates.isEmpty()) {
                    duplicateIdsToDelete += entriesForPlate.map { it.id }
                    return@forEach
                }

                // Synced rows sort first, then higher ids. In the example, row 9 is kept and row 4
                // is queued for deletion.
                val chosen = normalizedCandidates.sortedWith(
                    compareByDescending<EtchingEntity> { it.synced }
                        .thenByDescending { it.id }
                ).first()

                val duplicates = normalizedCandidates.sortedWith(
                    compareByDescending<EtchingEntity> { it.synced }
                        .thenByDescending { it.id }
                ).drop(1)
                duplicateIdsToDelete += duplicates.map { it.id }

                // Null covers both "not found" and a failed call, so with no network every chosen
                // row stays pending with its filled-in branch.
                val remoteEtching = remoteEtchingCache.getOrPut(normalizedPlate) {
                    fetchRemoteEtching(bearer, normalizedPlate)
                }
                if (remoteEtching == null) {
                    etchingDao.updateEtching(chosen)
                    keptPending += chosen
                    return@forEach
                }

                // A missing remote branch becomes -1, which never equals a stored positive branch.
                val remoteBranchId = remoteEtching.branchId ?: -1
                val duplicateByRemote = remoteEtching.id?.let { remoteId ->
                    runCatching { etchingDao.findByRemoteId(remoteId) }.getOrNull()
                }

                // When another local row already holds this remote id, that row is kept and given
                // the remote branch, its own branch or the fallback, in that order. It stays in
                // the push list only if it has the same plate and is unsynced. The chosen row is
                // deleted.
                if (duplicateByRemote != null && duplicateByRemote.id != chosen.id) {
                    val duplicatePlate = normalizeString(duplicateByRemote.plate)
                    val updated = duplicateByRemote.copy(
                        branchId = when {
                            remoteBranchId > 0 -> remoteBranchId
                            duplicateByRemote.branchId?.let { it > 0 } == true -> duplicateByRemote.branchId
                            else -> fallbackBranchId
                        }
                    )
                    etchingDao.updateEtching(updated)

                    if (duplicatePlate == normalizedPlate && !updated.synced) {
                        keptPending += updated
                    }
                    duplicateIdsToDelete += chosen.id
                    return@forEach
                }

                // Example: remote branch 5 and chosen branch 3. If 5 is a cached branch, the row
                // moves to 5 and gains the remote id. If 5 is not cached, or the remote branch is
                // missing (-1), the chosen row is deleted.
                if (remoteBranchId != chosen.branchId) {
                    if (remoteBranchId > 0 && remoteBranchId in availableBranchIds) {
                        val updated = chosen.copy(
                            remoteId = remoteEtching.id,
                            branchId = remoteBranchId
                        )
                        etchingDao.updateEtching(updated)
                        keptPending += updated
                    } else {
                        duplicateIdsToDelete += chosen.id
                    }
                    return@forEach
                }

                // With matching branches the row only gains the remote id. It stays unsynced and
                // is pushed.
                val updated = chosen.copy(remoteId = remoteEtching.id)
                etchingDao.updateEtching(updated)
                keptPending += updated
            }

        if (duplicateIdsToDelete.isNotEmpty()) {
            // All deletions happen in one call at the end, with ids de-duplicated.
            etchingDao.deleteByIds(duplicateIdsToDelete.distinct())
        }

        // These rows are already written back to the database and are still synced=false.
        return keptPending
    }

    /**
     * Intenta obtener un etching del servidor por la patente (vehId).
     * Retorna el DTO si lo encuentra, o null si no existe o si la llamada falla.
     */
    private suspend fun fetchRemoteEtching(bearer: String, plate: String): com.landetix.data.remote.dto.EtchingDto? {
        // Any exception gives null. Here a single etching body is preferred over the first element
        // of a list, the reverse of the search methods. The returns inside the inlined runCatching
        // block leave the whole function.
        return runCatching {
            val resp = retrofitHolder.apiService.searchByPlate(bearer, plate)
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
        // Only logs the current and last maintenance month, then delegates, returning
        // monthlyMaintenanceIfNeeded's result unchanged.
        Log.d("ForceSyncPurge", ">>> Entering forceSyncAndPurge()")
        val currentMonthStr = YearMonth.now().toString()
        val lastPurgeMonth = getMetaValue(LAST_MAINT_KEY)

        Log.d("ForceSyncPurge", "Current Month: $currentMonthStr, Last Maintenance Month: $lastPurgeMonth")

        Log.d("ForceSyncPurge", "Calling monthlyMaintenanceIfNeeded() to check and perform purge.")
        val purgeSuccess = monthlyMaintenanceIfNeeded()

        Log.d("ForceSyncPurge", "monthlyMaintenanceIfNeeded() returned: $purgeSuccess")
        Log.d("ForceSyncPurge", "<<< Exiting forceSyncAndPurge()")

        return purgeSuccess
    }

    /**
     * Keeps digits only and then takes the last five. "SN-00123456" gives "23456", and "ab1" gives
     * "1".
     */
    private fun last5Digits(value: String): String {
        return value.filter { it.isDigit() }.takeLast(5)
    }

    suspend fun uploadLogs(
        serialNumber: String,
        imei: String,
        logContent: String
    ): UploadLogsResponse {
        // Both suffixes must contain at least one digit. Fewer than five digits still pass this
        // check.
        val serialSuffix = last5Digits(serialNumber)
        val imeiSuffix = last5Digits(imei)

        if (serialSuffix.isBlank() || imeiSuffix.isBlank()) {
            throw DeviceException("Faltan los ultimos 5 digitos del Serial o IMEI para subir logs.")
        }
        if (logContent.isBlank()) {
            throw ApiException("No hay contenido de log para enviar.")
        }

        // With suffixes 23456 and 78901 the uploaded file is named 23456_78901_logs.txt.
        val fileName = "${serialSuffix}_${imeiSuffix}_logs.txt"
        // Builds new request bodies on every call, so the retry after a 401 sends fresh parts
        // rather than reusing the first attempt's.
        suspend fun req(token: String): Response<UploadLogsResponse> {
            val part = logContent.toRequestBody("text/plain".toMediaTypeOrNull())
                .let { MultipartBody.Part.createFormData("logFile", fileName, it) }
            val serial = serialSuffix.toRequestBody("text/plain".toMediaType())
            val imeiBody = imeiSuffix.toRequestBody("text/plain".toMediaType())
            return retrofitHolder.apiService.uploadLogs(token, part, serial, imeiBody)
        }

        val token = "Bearer ${getValidAccessTokenOrThrow()}"
        val res = try {
            req(token)
        } catch (e: HttpException) {
            // Only a 401 is retried, and only once, with a refreshed token. Other codes, or a
            // failed refresh, rethrow the original exception.
            if (e.code() != 401) throw e
            val refreshed = tryRefreshToken()
            if (refreshed.isNullOrBlank()) throw e
            req("Bearer $refreshed")
        }

        // A non-2xx response becomes ApiException carrying the most specific message
        // parseUploadLogsError can find.
        if (!res.isSuccessful) {
            throw ApiException(parseUploadLogsError(res))
        }

        val body = res.body()
        // A successful response with no body is reported as a success built locally with the
        // generated file name.
        return body ?: UploadLogsResponse(
            message = "Log subido correctamente.",
            data = com.landetix.data.remote.dto.UploadedLog(
                filename = fileName
            )
        )
    }

    /**
     * The message comes from, in order: a typed UploadLogsResponse message, then a "message" key
     * in a generic JSON map, then a message chosen by status code, with 422 getting its own text.
     */
    private fun parseUploadLogsError(res: Response<*>): String {
        val errBody = try { res.errorBody()?.string() } catch (_: Exception) { null }
        if (!errBody.isNullOrBlank()) {
            try {
                val parsed = Gson().fromJson(errBody, UploadLogsResponse::class.java)
                if (parsed?.message?.isNotBlank() == true) return parsed.message
            } catch (_: Exception) {
            }

            try {
                // A null parse hits !! and throws, and the catch below absorbs that like malformed
                // JSON.
                val map = Gson().fromJson(errBody, Map::class.java)!!
                val msg = map["message"] as? String
                if (!msg.isNullOrBlank()) return msg
            } catch (_: Exception) {
            }
        }
        return when (res.code()) {
            422 -> "No se encontro un dispositivo que termine con esos numeros."
            else -> "Error ${res.code()} al subir logs"
        }
    }

    // ---------- Usuario actual ----------
    suspend fun getCurrentUser(): User {
        // Reads the first value of activeRut. No RUT, or no cached row for it, throws
        // UserNotFoundException, which many callers turn into null with runCatching.
        val rut = userPreferences.activeRut.first() ?: throw UserNotFoundException("No hay RUT activo")
        val entity = userDao.getByRut(rut) ?: throw UserNotFoundException("Usuario no encontrado")
        return entity.toDomain()
    }

    suspend fun clearUser() {
        userDao.clearUser()
    }

    // ==================== SESSION ====================

    // Server-side logout failures are ignored; the local logout always succeeds.
    suspend fun logout(): Boolean = withContext(Dispatchers.IO) {
        // The server call's result and failures are discarded and the local tokens are not cleared
        // here. It always returns true.
        runCatching { retrofitHolder.apiService.logout() }
        true
    }

    // ==================== LOGIN ====================

    private suspend fun trySilentReLoginUsingSavedCreds(): String? = withContext(Dispatchers.IO) {
        val user = runCatching { getCurrentUser() }.getOrNull() ?: return@withContext null
        val password = user.password ?: return@withContext null
        val saved = deviceDao.getDevice() ?: return@withContext null
        val rut = user.rut ?: return@withContext null

        val serial = saved.serialNumber
        val imei = saved.imei
        val android = saved.androidId
        val sim = saved.simCard

        val req = LoginRequest(
            rut = rut,
            password = password,
            serialNumber = serial,
            imei = imei,
            simCard = sim,
            androidId = android
        )

        try {
            loginOnline(req)
            // Reads the user again because loginOnline rewrote the row with the new token.
            runCatching { getCurrentUser() }.getOrNull()?.token
        } catch (e: HttpException) {
            // HTTP errors are mapped and thrown to the token caller rather than turned into null.
            // Other failures give null.
            throw handleHttpException(e)
        } catch (e: Exception) {
            null
        }
    }

    // --- Guard para limitar llamadas frecuentes a fetchEtchingsFromApi() ---
    // Momento de la última descarga de grabados (ms)
    @Volatile
    private var lastEtchingsFetchAt: Long = 0L

    // Serializa las descargas de grabados
    private val etchFetchMutex = Mutex()

    /** Llama fetchEtchingsFromApi() solo si han pasado >= windowMs desde la última vez. */
    suspend fun fetchEtchingsFromApiIfStale(windowMs: Long = 4000L): Int = withContext(Dispatchers.IO) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastEtchingsFetchAt < windowMs) {
            android.util.Log.d("FetchEtchings", "skip: too recent (window=${windowMs}ms)")
            return@withContext 0
        }
        return@withContext etchFetchMutex.withLock {
            // revalidar dentro del lock por carreras
            if (SystemClock.elapsedRealtime() - lastEtchingsFetchAt < windowMs) {
                android.util.Log.d("FetchEtchings", "skip (double-check under lock)")
                0
            } else {
                val inserted = fetchEtchingsFromApi()
                lastEtchingsFetchAt = SystemClock.elapsedRealtime()
                inserted
            }
        }
    }

    // =========================
    // LOGIN ONLINE
    // =========================
    suspend fun loginOnline(req: LoginRequest): Boolean = withContext(Dispatchers.IO) {
        // Unlike loginToBackend, this maps success=false straight to ApiException without
        // parseError. It also sets the current branch to the first allowed branch without keeping
        // the previous choice.
        val res = retrofitHolder.apiService.login(req)
        if (!res.success) throw ApiException(res.message ?: "Login fallido")

        // Seconds to absolute epoch milliseconds. For example, 900 gives now + 900,000.
        val expiresAtMs = res.expiresIn?.let { System.currentTimeMillis() + it * 1000L }

        res.user?.let { remote ->

            val userEntity = UserEntity(
                id = remote.id,
                name = remote.name.orEmpty(),
                password = req.password,
                rut = remote.rut.orEmpty(),
                email = remote.email.orEmpty(),

                mode = res.mode ?: "normal",
                currentBranchId = res.branches?.firstOrNull()?.id ?: -1,

                token = res.accessToken.orEmpty(),
                refreshToken = res.refreshToken,
                tokenExpireAt = expiresAtMs
            )

            // The verifier is then recomputed with a new salt on every successful online login
            // here. When the response has no user, nothing is stored but the function still
            // returns true.
            userDao.insertUser(userEntity)

            // Guarda local auth para offline
            saveLocalPasswordVerifier(remote.id, req.password)
        }

        return@withContext true
    }

    // =========================
    // LOGIN OFFLINE
    // =========================
    suspend fun loginOffline(rut: String, password: String): Boolean = withContext(Dispatchers.IO) {
        // False when the user or either verifier field is missing. Otherwise PBKDF2 is recomputed
        // with the stored salt and compared using MessageDigest.isEqual, whose running time does
        // not depend on where the bytes differ.
        val entity = userDao.getByRut(rut) ?: return@withContext false
        val saltB64 = entity.passwordSaltLocal ?: return@withContext false
        val hashB64 = entity.passwordHashLocal  ?: return@withContext false
        val salt = SecureHash.b64d(saltB64)
        val expected = SecureHash.b64d(hashB64)
        val given = SecureHash.pbkdf2(password.toCharArray(), salt)
        return@withContext MessageDigest.isEqual(given, expected)
    }

    /**
     * Each call draws a new salt, so the stored hash changes even for the same password. Version 1
     * is stored with the hash and salt.
     */
    internal suspend fun saveLocalPasswordVerifier(userId: Int, plainPassword: String) {
        val salt = SecureHash.randomSalt()
        val hash = SecureHash.pbkdf2(plainPassword.toCharArray(), salt)
        userDao.updateUserVerifier(
            userId = userId,
            hash = SecureHash.b64(hash),
            salt = SecureHash.b64(salt),
            ver = 1
        )
    }

    // =========================
    // TOKEN
    // =========================
    suspend fun getValidAccessTokenOrThrow(): String {
        // A blank token tries a refresh, then a silent login, and otherwise throws AuthException.
        // A null expiry returns the token as it is. Example: an expiry at now + 30,000 is inside
        // the 60,000 ms skew, so a refresh is attempted. If both renewals return null, the old
        // token is still returned.
        val me = runCatching { getCurrentUser() }.getOrNull()
            ?: throw AuthException("Debe iniciar sesión")

        val now = System.currentTimeMillis()
        val exp = me.tokenExpireAt
        val tk  = me.token

        if (tk.isNullOrBlank()) {
            tryRefreshToken()?.let { return it }
            trySilentReLoginUsingSavedCreds()?.let { return it }
            throw AuthException("Sesión inválida. Inicie sesión.")
        }

        if (exp == null || exp > now + TOKEN_SKEW_MS) return tk

        tryRefreshToken()?.let { return it }
        trySilentReLoginUsingSavedCreds()?.let { return it }
        return tk
    }

    /**
     * Calls the block once with the current token. On a 401 it retries once with a refreshed
     * token, and a failed refresh rethrows the original exception.
     */
    suspend inline fun <T> withAuthRetry(call: suspend (authHeader: String) -> T): T {
        val header = "Bearer " + getValidAccessTokenOrThrow()
        try {
            return call(header)
        } catch (e: HttpException) {
            if (e.code() != 401) throw e
            val refreshed = tryRefreshToken()
            if (refreshed.isNullOrBlank()) throw e
            val retryHeader = "Bearer $refreshed"
            return call(retryHeader)
        }
    }

    /**
     * Returns null when there is no user or refresh token, when the response has success=false or
     * a blank token, or on any other HTTP error. On success it stores the new token, expiry and
     * refresh token, keeping the old refresh token if none is returned.
     */
    suspend fun tryRefreshToken(): String? = withContext(Dispatchers.IO) {
        val user = runCatching { getCurrentUser() }.getOrNull() ?: return@withContext null
        val refreshToken = user.refreshToken ?: return@withContext null
        try {
            val response = retrofitHolder.apiService.refreshToken(
                RefreshTokenRequest(refreshToken, true)
            )
            val newToken = response.access_token
            if (!response.success || newToken.isNullOrBlank()) return@withContext null

            // Seconds to epoch milliseconds. A missing value stores a null expiry, which is then
            // treated as never expiring.
            val expireAt = response.expires_in
                ?.let { System.currentTimeMillis() + it * 1000L }
            val newRefresh = response.refresh_token ?: user.refreshToken

            userDao.updateTokens(user.id, newToken, newRefresh, expireAt)
            newToken
        } catch (e: HttpException) {
            // REFRESH_EXPIRED -> sesion invalidada: limpiar tokens.
            val body = try {
                e.response()?.errorBody()?.string()
            } catch (ex: Exception) {
                null
            }
            // Only a 401 whose body contains the JSON string "REFRESH_EXPIRED" clears all three
            // token fields and throws AuthException. Non-HTTP exceptions such as IOException are
            // not caught here.
            if (e.code() == 401 && body?.contains("\"REFRESH_EXPIRED\"") == true) {
                userDao.updateTokens(user.id, null, null, null)
                throw AuthException("Sesión expirada. Debe iniciar sesión nuevamente.")
            }
            null
        }
    }

    /* Cambio de contrasena (con sesion abierta) ------------------------------ */

    /**
     * Cambia la contrasena de la cuenta de la sesion activa.
     */
    @Suppress("unused")
    suspend fun changePassword(
        current: String,
        newPassword: String,
        confirm: String
    ): String {
        // Both failure branches throw ApiException and differ only in the default text used when
        // the server sends no message.
        val response = retrofitHolder.apiService.changePassword(
            ChangePasswordRequest(current, newPassword, confirm)
        )
        if (!response.success) {
            if (response.code == "INVALID_CURRENT_PASSWORD") {
                throw ApiException(response.message ?: "Contraseña actual incorrecta")
            }
            throw ApiException(response.message ?: "No se pudo cambiar la contraseña")
        }
        // Mantener el verificador local alineado con la clave nueva.
        runCatching { getCurrentUser() }.getOrNull()?.let {
            // Recomputes the offline verifier so loginOffline accepts the new password. This is
            // skipped when no current user can be loaded.
            saveLocalPasswordVerifier(it.id, newPassword)
        }
        return response.message ?: "Contraseña actualizada."
    }

    /* Olvide mi contrasena (sin sesion) -------------------------------------- */

    /**
     * Solicita el reseteo de clave para un rut o email.
     */
    @Throws(ApiException::class)
    suspend fun forgotPassword(rutOrEmail: String): String {
        // Any input containing "@" is sent as an email and everything else as a RUT.
        val request = if (rutOrEmail.contains("@")) {
            ForgotPasswordRequest(email = rutOrEmail)
        } else {
            ForgotPasswordRequest(rut = rutOrEmail)
        }
        val response = retrofitHolder.apiService.forgotPassword(request)
        if (!response.isSuccessful) {
            throw ApiException("No se pudo registrar la solicitud (${response.code()}).")
        }
        val body = response.body()
        if (body == null || !body.success) {
            throw ApiException(body?.message ?: "No se pudo registrar la solicitud.")
        }
        return body.message ?: "Solicitud registrada. Revisa tu correo."
    }

    suspend fun hasValidApiSession(): Boolean = withContext(Dispatchers.IO) {
        // True when a token exists and its expiry is null or beyond the 60,000 ms skew. Otherwise
        // the result depends on a refresh.
        val user = runCatching { getCurrentUser() }.getOrNull() ?: return@withContext false
        if (user.token.isNullOrBlank()) return@withContext false

        val expireAt = user.tokenExpireAt
        if (expireAt == null || expireAt > System.currentTimeMillis() + TOKEN_SKEW_MS) {
            return@withContext true
        }

        // An AuthException from an expired refresh token is absorbed here and gives false. Silent
        // re-login is not attempted.
        val newToken = runCatching { tryRefreshToken() }.getOrNull()
        !newToken.isNullOrBlank()
    }

    /**
     * Consulta el estado del reseteo de clave.
     */
    suspend fun checkPasswordResetDone(): ResetDoneDto = withContext(Dispatchers.IO) {
        checkPasswordResetDoneWork()
    }

    private suspend fun checkPasswordResetDoneWork(): ResetDoneDto {
        // A failed call is reported as a successful "pending" answer, so the caller keeps waiting
        // instead of seeing an error.
        val resp = runCatching { retrofitHolder.apiService.checkPasswordResetDone() }.getOrElse {
            ResetDoneDto(success = true, type = "pending",
                message = "No hay respuesta del administrador todavía.")
        }
        // success=false gives error. Otherwise the pending, denied and done flags are checked in
        // that order, and pending is the default when none is set.
        val key = when {
            !resp.success -> "error"
            resp.isPending -> "pending"
            resp.isDenied -> "no"
            resp.isDone -> "yes"
            else -> "pending"
        }
        // A non-blank type from the server, lowercased, overrides the derived key.
        val type = resp.type?.takeIf { it.isNotBlank() }?.lowercase() ?: key
        // Example: success with isDone set and no type, message or token gives type "yes" and the
        // "iniciado correctamente" text. A server message always wins. The returned object keeps
        // only success, type and message.
        val message = when {
            !resp.message.isNullOrBlank() -> resp.message
            !resp.token.isNullOrBlank() -> "Reseteo de clave iniciado correctamente."
            type == "pending" -> "No hay respuesta del administrador todavía."
            type == "no" -> "Se solicitó rechazar el reseteo de clave."
            type == "yes" -> "Reseteo de clave iniciado correctamente."
            else -> "No se pudo consultar el reseteo de clave."
        }
        return ResetDoneDto(success = resp.success, type = type, message = message)
    }

    // --- Remote Reports ---

    @Throws(UserNotFoundException::class)
    suspend fun getReportsSummary(year: Int? = null, month: Int? = null): ReportsSummaryResponse {
        val token = getCurrentUser().token
        // Uses the stored token as it is, without the refresh logic of getValidAccessTokenOrThrow.
        // A missing user throws UserNotFoundException.
        return retrofitHolder.apiService.getReportsSummary("Bearer $token", year, month)
    }

    // Vuelve a cargar el resumen cada vez que cambia el RUT activo.
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun getReportsSummaryFlow(year: Int? = null, month: Int? = null): Flow<ReportsSummaryResponse> {
        // Each activeRut emission starts a new fetch, and flatMapLatest cancels a fetch still in
        // flight for the previous RUT.
        return userPreferences.activeRut.flatMapLatest { _ ->
            flow {
                emit(getReportsSummary())
            }
        }
    }

    @Throws(UserNotFoundException::class)
    suspend fun getReportsRange(from: String? = null, to: String? = null): ReportsRangeResponse {
        // Like getReportsSummary, this sends the stored token without refreshing it first.
        val token = getCurrentUser().token
        return retrofitHolder.apiService.getReportsRange("Bearer $token", from, to)
    }

    @Throws(UserNotFoundException::class)
    suspend fun sendReportEmail(type: String, year: Int? = null, month: Int? = null, from: String? = null, to: String? = null): ApiMessageResponse {
        val token = getCurrentUser().token
        // The report type and optional period fields are passed through unchanged in one request
        // body.
        return retrofitHolder.apiService.sendReportEmail("Bearer $token", ReportEmailRequest(type = type, year = year, month = month, from = from, to = to))
    }

    // --- Active Branch (flujo estándar) ---

    /**
     * Devuelve el id de la sucursal activa del usuario logueado.
     * Prioriza la selección guardada localmente.
     * Si no hay selección guardada o es inválida (-1), hace fallback al backend.
     */
    suspend fun getActiveBranchId(): Int? {
        // Takes only the current value. A null or -1 branch falls back to getCurrentBranch, which
        // can save a single cached branch as the user's branch and gives null on failure.
        val local = listenCurrentBranchId().first()
        if (local != null && local != -1) return local
        return runCatching { getCurrentBranch().id }.getOrNull()
    }

    /**
     * Flow de sucursal activa derivado de listenCurrentBranchId().
     */
    fun listenActiveBranchId(): Flow<Int?> {
        // Emits exactly the values of listenCurrentBranchId.
        return listenCurrentBranchId().map { it }
    }

    /**
     * Uses local time with no zone, for example in the pattern yyyy-MM-dd HH:mm:ss, unlike the UTC
     * Z form of nowIsoTimestamp.
     */
    private fun nowApiTimestamp(): String {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        return LocalDateTime.now().format(formatter)
    }

    // --- Housekeeping mensual ---

    private fun currentMonthKey(): String {
        val ym = YearMonth.now()
        // Gives yyyyMM with no dash, which is not the yyyy-MM form stored under LAST_MAINT_KEY.
        return ym.format(DateTimeFormatter.ofPattern("yyyyMM"))
    }

    suspend fun isMonthlyMaintenancePending(): Boolean {
        // Reads a settings row, not the shared StateFlow. It is true only when the stored text is
        // exactly "1".
        val entity = settingDao.getByName("housekeeping_pending")
        return entity?.value == "1"
    }

    suspend fun initMonthlyMaintenanceFlag() {
        // On first run the current month is stored and the flag is cleared. After that the flag
        // turns true whenever the stored month differs from now. This function only reads the
        // month and never advances it.
        val currentKey = nowYearMonth()
        val lastKey = getMetaValue(LAST_MAINT_KEY)
        if (lastKey == null) {
            // primera vez: no marcar aún
            putMetaValue(LAST_MAINT_KEY, currentKey)
            _maintenancePending.emit(false)
            return
        }
        // Regla: si el mes actual difiere, está pendiente
        _maintenancePending.emit(lastKey != currentKey)
    }

    /**
     * Parsea el campo refs que puede venir como JsonElement:
     *  - Si es objeto, intenta fromJson<SyncRefs>(...)
     *  - Si es array u otro formato distinto, devuelve null y loguea el crudo.
     */
    private fun parseRefsJson(refsJson: JsonElement?): SyncRefs? {
        // Gson returns null for a JSON null. An array or another non-object shape throws and gives
        // null, so syncData skips the refs update.
        if (refsJson == null) {
            Log.d("SyncParser", "Refs JSON is null.")
            return null
        }

        return try {
            val refsType = object : com.google.gson.reflect.TypeToken<SyncRefs>() {}.type
            Gson().fromJson(refsJson, refsType)
        } catch (e: JsonSyntaxException) {
            Log.e("SyncParser", "JsonSyntaxException when parsing refs as SyncRefs: ${e.message}. Received JSON: $refsJson", e)
            null // No parseable como SyncRefs
        } catch (e: Exception) {
            Log.e("SyncParser", "Unexpected error parsing refs: ${e.message}", e)
            null
        }
    }

    suspend fun countPendingSync(): Int = withContext(Dispatchers.IO) {
        // Counts rows with synced=false, the same set that syncData pushes.
        etchingDao.getUnsyncedEtchings().size
    }

    /**
     * Sube lo pendiente al backend y devuelve CUÁNTOS se sincronizaron.
     * Cuenta los pendientes antes/después para calcular el delta.
     */
    suspend fun pushPendingToBackend(): Int = withContext(Dispatchers.IO) {
        // Example: 5 pending before and 2 after gives 3. Rows that sanitizePendingEtchings deletes
        // also lower the after count and are counted as synced. If new rows arrive during the
        // sync, the result is held at 0.
        val before = etchingDao.getUnsyncedEtchings().size
        try {
            syncData()
        } catch (e: Throwable) {
            Log.e("SyncTrace", "pushPendingToBackend fail: ${e.message}", e)
        }
        val after = etchingDao.getUnsyncedEtchings().size
        (before - after).coerceAtLeast(0) // Lo que dejó de estar pendiente
    }

    // Purga mensual local de las etchings ya sincronizadas de meses anteriores
    suspend fun monthlyMaintenanceIfNeeded(): Boolean {
        // Pushes pending rows first, then deletes the synced rows the DAO selects for the current
        // month key. The month is recorded and the flag cleared only when nothing needed deleting
        // or the deletion succeeded.
        Log.d("Maintenance", ">>> Entering monthlyMaintenanceIfNeeded()")

        val thisMonth = YearMonth.now().toString()
        val last = getMetaValue(LAST_MAINT_KEY)
        Log.d("Maintenance", "Current Month: $thisMonth, Last Maintenance Month: $last")

        val unsyncedCountBefore = etchingDao.getUnsyncedEtchings().size
        Log.d("Maintenance", "Unsynced etchings count BEFORE sync: $unsyncedCountBefore")

        if (unsyncedCountBefore > 0) {
            Log.d("Maintenance", "Attempting to push $unsyncedCountBefore pending etchings to backend.")
            try {
                // pushPendingToBackend already catches every Throwable, so this catch is only a
                // guard.
                pushPendingToBackend() // Sube los pendientes
                Log.d("Maintenance", "pushPendingToBackend() executed.")
            } catch (e: Exception) {
                Log.e("Maintenance", "Error during pushPendingToBackend(): ${e.message}", e)
            }
        } else {
            Log.d("Maintenance", "No unsynced etchings found. Skipping pushPendingToBackend().")
        }

        // Ahora sí, limpia las ya sincronizadas de meses anteriores
        val candidates = etchingDao.getSyncedEtchingsWithOldDates(thisMonth)
        Log.d("Maintenance", "Found ${candidates.size} synced etchings from previous months eligible for cleanup.")

        // Log each purge candidate
        candidates.forEach { etch ->
            Log.d("Maintenance", "Purge Candidate: id=${etch.id}, remoteId=${etch.remoteId}, plate='${etch.plate}', createdAt='${etch.createdAt}', synced=${etch.synced}")
        }

        val purgedSuccessfully = if (candidates.isNotEmpty()) {
            Log.d("Maintenance", "Proceeding to delete ${candidates.size} old synced etchings.")
            try {
                val ids = candidates.map { it.id }
                etchingDao.deleteByIds(ids)
                Log.d("Maintenance", "Successfully deleted ${ids.size} etchings.")
                true
            } catch (e: Exception) {
                Log.e("Maintenance", "Error during deletion of old etchings: ${e.message}", e)
                false
            }
        } else {
            Log.d("Maintenance", "No old synced etchings found for cleanup.")
            // Nothing to purge and maintenance was already done this month.
            if (last == thisMonth) {
                Log.d("Maintenance", "Maintenance already marked as done for $thisMonth. No purge needed.")
                _maintenancePending.emit(false) // Ensure it's false
                Log.d("Maintenance", "<<< Exiting monthlyMaintenanceIfNeeded() - Already done for current month, nothing to purge")
                return true // Already done for this month, and nothing new to purge.
            }
            // If last != thisMonth but nothing to purge, we can consider it done for thisMonth.
            Log.d("Maintenance", "Last maintenance was for a previous month ($last), but nothing to purge. Marking as done for $thisMonth.")
            putMetaValue(LAST_MAINT_KEY, thisMonth)
            _maintenancePending.emit(false)
            Log.d("Maintenance", "<<< Exiting monthlyMaintenanceIfNeeded() - Nothing to purge, marked as done")
            return true 
        }

        if (purgedSuccessfully) {
            Log.d("Maintenance", "Purge was successful. Updating meta_last_maintenance_month to $thisMonth.")
            // The month is recorded only after the deletion succeeds, so a failed purge is retried
            // by the next call.
            putMetaValue(LAST_MAINT_KEY, thisMonth)
            _maintenancePending.emit(false) // maintenance done
            Log.d("Maintenance", "Set _maintenancePending to false.")
            Log.d("Maintenance", "<<< Exiting monthlyMaintenanceIfNeeded() - Success")
            return true
        } else {
            Log.w("Maintenance", "Purge was unsuccessful or partially failed. Keeping _maintenancePending as true.")
            // The month is left unrecorded, so initMonthlyMaintenanceFlag keeps reporting
            // maintenance as pending.
            _maintenancePending.emit(true)  // sigue pendiente
            Log.d("Maintenance", "<<< Exiting monthlyMaintenanceIfNeeded() - Purge failed")
            return false
        }
    }

    /**
     * Used both as the API response type and as the simplified result of checkPasswordResetDone.
     * The flags default to false, and redirect_to and token are not copied into the returned
     * result.
     */
    data class ResetDoneDto(
        val success: Boolean,
        val message: String?,
        val redirect_to: String? = null,
        val type: String? = null,
        val token: String? = null,
        val isPending: Boolean = false,
        val isDenied: Boolean = false,
        val isDone: Boolean = false
    )

    /**
     * Each section is optional, and an absent section leaves its table as it is. Brands, branches,
     * organizations and settings are upserted.
     */
    private suspend fun handleRefsUpdate(parsedRefs: SyncRefs) {
        Log.d("SyncParser", "Processing refs update...")

        parsedRefs.brands?.items?.let { items ->
            val entities = items.map { it.toEntityGlobal() }
            brandDao.insertBrands(entities)
            Log.d("SyncParser", "Upserted ${items.size} brands.")
        }

        parsedRefs.branches?.items?.let { items ->
            val entities = items.map { it.toDomain().toEntity() }
            branchDao.insertBranches(entities)
            Log.d("SyncParser", "Upserted ${items.size} branches.")
        }

        parsedRefs.organizations?.items?.let { items ->
            val entities = items.map { it.toDomain().toEntity() }
            organizationDao.insertOrganizations(entities)
            Log.d("SyncParser", "Upserted ${items.size} organizations.")
        }

        // The brand/branch pivot table is replaced as a whole
        parsedRefs.brand_branch?.items?.let { items ->
            branchBrandDao.clearAll()
            // The pivot table is cleared before inserting, so a present but empty list leaves no
            // pivots at all.
            val entities = items.map { it.toEntity() }
            branchBrandDao.insertAll(entities)
            Log.d("SyncParser", "Upserted ${items.size} brand_branch pivots.")
        }

        /**
         * Each setting is stored as the JSON text of its value, the form getSettings reads back.
         */
        parsedRefs.settings?.let { settingsObj ->
            val settingsList = settingsObj.entries.map { entry ->
                SettingEntity(name = entry.key, value = Gson().toJson(entry.value))
            }
            settingDao.insertSettings(settingsList)
            Log.d("SyncParser", "Upserted settings for ${settingsObj.size} keys.")
        }

        Log.d("SyncParser", "Refs update processed.")
    }

    private suspend fun getSettingValue(name: String): String? {
        // Loads every setting and scans the list for the first row with a matching name.
        return settingDao.getAllSettings().find { it.name == name }?.value
    }

    suspend fun deleteEtchingsByIds(ids: List<Int>) {
        // Skips the DAO call for an empty list.
        if (ids.isNotEmpty()) {
            etchingDao.deleteByIds(ids)
        }
    }

    private suspend fun putSettingValue(name: String, value: String) {
        // Writes to the settings table, separately from the meta table used by putMetaValue.
        settingDao.insertSettings(listOf(SettingEntity(name = name, value = value)))
    }

    // Falls back to the settings table when the meta table has no value
    private suspend fun getMetaValue(name: String): String? {
        // The meta table wins. The settings table is consulted only while the meta table has no
        // row for the name.
        return appMetaDao.getValue(name) ?: getSettingValue(name)
    }

    private suspend fun putMetaValue(name: String, value: String) {
        // Writes only the meta table, so after the first write getMetaValue never falls back to
        // settings for that name.
        appMetaDao.upsert(AppMetaEntity(name = name, value = value))
    }

    /**
     * The FCM token is kept in the same meta table as the maintenance month.
     */
    suspend fun saveFcmToken(token: String) = putMetaValue("fcm_token", token)

    /**
     * YearMonth.toString gives yyyy-MM, the same form that monthlyMaintenanceIfNeeded stores under
     * LAST_MAINT_KEY.
     */
    private fun nowYearMonth(): String = YearMonth.now().toString()


    // ================= EXCEPCIONES =================
    /**
     * La sesion expiro; renovar el token falla hasta volver a autenticarse.
     */
    class AuthException(message: String) : Exception(message)
    /**
     * Thrown by getCurrentUser when there is no active RUT or no cached user row for it.
     */
    class UserNotFoundException(message: String) : Exception(message)
    /**
     * Thrown by the offline login fallback and by fetchEtchingsFromApi on I/O failures.
     */
    class NetworkException(message: String) : Exception(message)
    // Custom Exception for API errors
    class ApiException(message: String) : Exception(message)
    /**
     * Built by parseError for device codes and thrown by uploadLogs when the serial or IMEI has no
     * digits.
     */
    class DeviceException(message: String) : Exception(message)
    /**
     * Built by parseError for the BRANCH_UNAUTHORIZED code.
     */
    class BranchException(message: String) : Exception(message)
    class CreateEtchingException(message: String) : Exception(message)
}
