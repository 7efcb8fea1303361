package com.landetix.data.repository

import android.os.SystemClock
import android.util.Log
import com.landetix.data.local.dao.DeviceDao
import com.landetix.data.remote.dto.LoginRequest
import com.landetix.di.AppModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class EtchRepository(
    private val retrofitHolder: AppModule.RetrofitHolder,
    private val deviceDao: DeviceDao
) {

    private companion object

    // ==================== SESSION ====================

    // Server-side logout failures are ignored; the local logout always succeeds.
    suspend fun logout(): Boolean = withContext(Dispatchers.IO) {
        runCatching { retrofitHolder.apiService.logout() }
        true
    }

    // ==================== LOGIN ====================

    private suspend fun trySilentReLoginUsingSavedCreds(): String? = withContext(Dispatchers.IO) {
        // Any missing piece (user, password, saved device, rut) yields null without contacting the
        // server.
        val u = runCatching { getCurrentUser() }.getOrNull() ?: return@withContext null
        val password = u.password ?: return@withContext null
        val saved = deviceDao.getDevice() ?: return@withContext null
        val rut = u.rut ?: return@withContext null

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
            runCatching { getCurrentUser() }.getOrNull()?.token
        } catch (e: HttpException) {
            throw handleHttpException(e)
        } catch (e: Exception) {
            null
        }
    }

    // --- Guard para limitar llamadas frecuentes a fetchEtchingsFromApi() ---
    @Volatile private var lastEtchingsFetchAt: Long = 0L
    private val etchFetchMutex = Mutex()

    /** Llama fetchEtchingsFromApi() solo si han pasado >= windowMs desde la última vez. */
    suspend fun fetchEtchingsFromApiIfStale(windowMs: Long = 4000L): Int = withContext(Dispatchers.IO) {
        // Uses elapsedRealtime, which is monotonic, so wall-clock changes cannot shorten or extend
        // the window. With the default 4000 ms, a call 3999 ms after the last fetch is skipped and
        // returns 0.
        val now = SystemClock.elapsedRealtime()
        if (now - lastEtchingsFetchAt < windowMs) {
            android.util.Log.d("FetchEtchings", "skip: too recent (window=${windowMs}ms)")
            return@withContext 0
        }
        // Double-checked under the mutex: two callers can both pass the unlocked check, and only
        // the first to take the lock fetches; the second sees the updated timestamp and returns 0.
        return@withContext etchFetchMutex.withLock {
            // revalidar dentro del lock por carreras
            if (SystemClock.elapsedRealtime() - lastEtchingsFetchAt < windowMs) {
                android.util.Log.d("FetchEtchings", "skip (double-check under lock)")
                0
            } else {
                val inserted = fetchEtchingsFromApi()
                // The timestamp is set after the fetch completes, so a fetch that throws leaves it
                // unchanged and the next call retries at once.
                lastEtchingsFetchAt = SystemClock.elapsedRealtime()
                inserted
            }
        }
    }

}
