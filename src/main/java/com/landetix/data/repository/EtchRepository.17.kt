package com.landetix.data.repository

import com.landetix.data.local.dao.UserDao
import com.landetix.data.remote.dto.ChangePasswordRequest
import com.landetix.data.remote.dto.ForgotPasswordRequest
import com.landetix.data.remote.dto.RefreshTokenRequest
import com.landetix.di.AppModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class EtchRepository(
    private val retrofitHolder: AppModule.RetrofitHolder,
    private val userDao: UserDao
) {

    class ApiException(message: String) : Exception(message)
    /**
     * La sesion expiro; renovar el token falla hasta volver a autenticarse.
     */
    class AuthException(message: String) : Exception(message)

    private companion object

    /** Margen para renovar el token antes de que expire. */
    private val TOKEN_SKEW_MS = 60_000L

    suspend fun tryRefreshToken(): String? = withContext(Dispatchers.IO) {
        val user = runCatching { getCurrentUser() }.getOrNull() ?: return@withContext null
        val refreshToken = user.refreshToken ?: return@withContext null
        try {
            val response = retrofitHolder.apiService.refreshToken(
                RefreshTokenRequest(refreshToken, true)
            )
            val newToken = response.access_token
            if (!response.success || newToken.isNullOrBlank()) return@withContext null

            val expireAt = response.expires_in
                ?.let { System.currentTimeMillis() + it * 1000L }
            // Keeps the old refresh token when the response does not rotate it.
            val newRefresh = response.refresh_token ?: user.refreshToken

            userDao.updateTokens(user.id, newToken, newRefresh, expireAt)
            newToken
        } catch (e: HttpException) {
            // REFRESH_EXPIRED -> sesion invalidada: limpiar tokens.
            val body = try {
                // Reading the error body can itself fail; that case is treated as no body, so it
                // never clears the session.
                e.response()?.errorBody()?.string()
            } catch (ex: Exception) {
                null
            }
            // Only a 401 whose body carries the quoted REFRESH_EXPIRED code clears the stored
            // tokens; any other HTTP failure returns null and keeps them.
            if (e.code() == 401 && body?.contains("\"REFRESH_EXPIRED\"") == true) {
                userDao.updateTokens(user.id, null, null, null)
                // Thrown after the tokens are cleared, so later refreshes find no refresh token
                // and return null.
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
        // Any input with an at sign is sent as email, everything else as rut.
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
        val user = runCatching { getCurrentUser() }.getOrNull() ?: return@withContext false
        if (user.token.isNullOrBlank()) return@withContext false

        val expireAt = user.tokenExpireAt
        // A missing expiry counts as valid; otherwise the token must outlive now by the 60 s
        // margin, so a token expiring in 30 s triggers a refresh.
        if (expireAt == null || expireAt > System.currentTimeMillis() + TOKEN_SKEW_MS) {
            return@withContext true
        }

        // An AuthException from the refresh is swallowed here and reported as no session.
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
        // Any network or parse failure is reported as a pending answer, not as an error.
        val resp = runCatching { retrofitHolder.apiService.checkPasswordResetDone() }.getOrElse {
            ResetDoneDto(success = true, type = "pending",
                message = "No hay respuesta del administrador todavía.")
        }
        val key = when {
            !resp.success -> "error"
            // Pending is checked before denied and done, so a response flagged as several counts
            // as pending.
            resp.isPending -> "pending"
            resp.isDenied -> "no"
            resp.isDone -> "yes"
            else -> "pending"
        }
        // A non-blank server type wins over the derived key, lowercased; the key is only a
        // fallback.
        val type = resp.type?.takeIf { it.isNotBlank() }?.lowercase() ?: key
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

}
