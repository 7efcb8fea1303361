package com.landetix.data.repository

import com.landetix.data.local.dao.UserDao
import com.landetix.data.local.entity.UserEntity
import com.landetix.data.remote.dto.LoginRequest
import com.landetix.di.AppModule
import com.landetix.utils.SecureHash
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class EtchRepository(
    private val retrofitHolder: AppModule.RetrofitHolder,
    private val userDao: UserDao,
) {

    // Margen antes del vencimiento en que el token ya se renueva
    private val TOKEN_SKEW_MS = 60_000L

    class ApiException(message: String) : Exception(message)
    class AuthException(message: String) : Exception(message)

    // =========================
    // LOGIN ONLINE
    // =========================
    suspend fun loginOnline(req: LoginRequest): Boolean = withContext(Dispatchers.IO) {
        val res = retrofitHolder.apiService.login(req)
        if (!res.success) throw ApiException(res.message ?: "Login fallido")

        val expiresAtMs = res.expiresIn?.let { System.currentTimeMillis() + it * 1000L }

        res.user?.let { remote ->

            val userEntity = UserEntity(
                id = remote.id,
                nombre = remote.name.orEmpty(),
                password = req.password,
                rut = remote.rut.orEmpty(),
                email = remote.email.orEmpty(),

                mode = res.mode ?: "normal",
                branchId = res.branches?.firstOrNull()?.id ?: -1,

                lastToken = res.access_token.orEmpty(),
                refreshToken = res.refreshToken,
                tokenExpireAt = expiresAtMs
            )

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
        val entity = userDao.getByRut(rut) ?: return@withContext false
        val saltB64 = entity.passwordSaltLocal ?: return@withContext false
        val hashB64 = entity.passwordHashLocal  ?: return@withContext false
        val salt = SecureHash.b64d(saltB64)
        val expected = SecureHash.b64d(hashB64)
        val given = SecureHash.pbkdf2(password.toCharArray(), salt)
        return@withContext MessageDigest.isEqual(given, expected)
    }

    private suspend fun saveLocalPasswordVerifier(userId: Int, plainPassword: String) {
        val salt = SecureHash.randomSalt()
        val hash = SecureHash.pbkdf2(plainPassword.toCharArray(), salt)
        userDao.updateUserVerifier(
            id = userId,
            hash = SecureHash.b64(hash),
            salt = SecureHash.b64(salt),
            hasLocal = 1
        )
    }

    // =========================
    // TOKEN
    // =========================
    suspend fun getValidAccessTokenOrThrow(): String {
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
}
