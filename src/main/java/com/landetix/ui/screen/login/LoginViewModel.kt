/*
 * Runs the login screen: it loads the device identity, checks credentials offline first and then
 * against the backend, and records the outcome in a single state flow. Both the init block and
 * each login call begin with requireDeviceOrSetError. If the device is incomplete, that step sets
 * an error and emits GoToSetup. If offline login succeeds, the session is saved and success is
 * marked at once, while a background IO coroutine does the backend login and a fetch of stale
 * data. Otherwise the backend login must return USER before the session is saved. Exceptions are
 * mapped to a LoginErrorKind on the state. On either path, a fetch that adds nothing or fails
 * enqueues a unique SyncWorker.
 */
package com.landetix.ui.screen.login

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.landetix.data.mappers.toDeviceInfo
import com.landetix.data.remote.dto.LoginRequest
import com.landetix.data.repository.EtchRepository
import com.landetix.data.sync.SyncWorker
import com.landetix.debug.Tracer
import com.landetix.domain.model.DeviceInfo
import com.landetix.domain.model.UserMode
import com.landetix.domain.usecase.auth.LoginToBackendUseCase
import com.landetix.domain.usecase.session.SessionUseCases
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val loginToBackendUseCase: LoginToBackendUseCase,
    private val sessionUseCases: SessionUseCases,
    private val repository: EtchRepository,
    @ApplicationContext private val appContext: Context
) : ViewModel() {

    // Control de estado UI
    private val _uiState = MutableStateFlow(LoginUiState())
    /**
     * Exposes the mutable flow as read-only. Every write goes through update, an atomic
     * read-modify-write, so init, login and the background coroutine can change different fields
     * without losing each other's changes.
     */
    val uiState: StateFlow<LoginUiState> = _uiState

    // Eventos one-shot UI (toast/alert)
    sealed interface UiEvent {
        data class Snack(val message: String) : UiEvent
        data class Alert(val title: String, val message: String) : UiEvent
        data object GoHome : UiEvent
    }
    private val _events = MutableSharedFlow<UiEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<UiEvent> = _events.asSharedFlow()

    init {
        // Runs once per ViewModel instance. login repeats the check on every attempt, so device
        // data is reloaded each time.
        viewModelScope.launch { requireDeviceOrSetError() } // carga/valida device al abrir
    }

    // Navegación
    sealed interface NavEvent { data object GoToSetup : NavEvent }
    /**
     * With no replay and no extra buffer, emit suspends until current collectors take the value,
     * and a value emitted while nothing collects is not kept.
     */
    private val _nav = MutableSharedFlow<NavEvent>()
    val nav: SharedFlow<NavEvent> = _nav.asSharedFlow()

    /** Encola un SyncWorker inmediatamente (one-shot, trabajo único que reemplaza al anterior). */
    private fun enqueueImmediateSyncKick() {
        // The tag matches the unique work name below.
        val req = OneTimeWorkRequestBuilder<SyncWorker>()
            .addTag("login_priming_sync")
            .build()

        // REPLACE cancels any pending or running request with the same name, so repeated logins
        // leave at most one such sync request.
        WorkManager.getInstance(appContext).enqueueUniqueWork(
            "login_priming_sync",
            ExistingWorkPolicy.REPLACE,
            req
        )
    }

    /**
     * Asegura device ident: carga desde repositorio; si falta -> muestra error y navega a Setup.
     * Devuelve DeviceInfo si está listo, o null si falta configuración.
     */
    private suspend fun requireDeviceOrSetError(): DeviceInfo? {
        // This is null when the repository has no device record.
        val device = repository.getDeviceInfo()?.toDeviceInfo()
        // simCard is not part of the completeness check; only serial, IMEI and Android ID must be
        // non-blank.
        return if (device != null && device.isComplete()) {
            _uiState.update { it.copy(deviceInfo = device, errorMessage = null) }
            device
        } else {
            // isLoading is cleared here so that a call from login also stops the loading state.
            _uiState.update {
                it.copy(
                    isLoading = false,
                    errorMessage = "Debe configurar el dispositivo primero"
                )
            }
            // This suspends until the current nav collectors receive the event.
            _nav.emit(NavEvent.GoToSetup)
            null
        }
    }

    /**
     * For example, an IMEI of "  " is blank, so the device counts as incomplete.
     */
    private fun DeviceInfo.isComplete(): Boolean =
        serialNumber.isNotBlank() &&
                imei.isNotBlank() &&
                androidId.isNotBlank()

    /**
     * Login con RUT/clave.
     * - OFFLINE primero, guarda sesión y navega.
     * - SYNC: login + fetch de grabados sucede en background (viewModelScope, Dispatchers.IO).
     * - Mostrar errores específicos.
     */
    fun login(rut: String, password: String) {
        viewModelScope.launch {
            // This clears the previous success and error before a new attempt. loginErrorKind is
            // not reset here.
            _uiState.update { it.copy(isLoading = true, isSuccess = false, errorMessage = null) }

            // On null, the error message and the GoToSetup emission were already produced by
            // requireDeviceOrSetError; only loading is cleared here.
            val device = requireDeviceOrSetError() ?: run {
                _uiState.update { it.copy(isLoading = false) }
                return@launch
            }

            // --- LOGIN OFFLINE primero ---
            val offlineOk = runCatching { repository.loginOffline(rut, password) }.getOrDefault(false)
            // The offline path marks success before any backend contact.
            if (offlineOk) {
                // Guarda sesión offline y navega inmediatamente
                sessionUseCases.saveSession(rut, "offline")
                ensureActiveBranch()
                _uiState.update { it.copy(isLoading = false, isSuccess = true) }
                // At this point the state already shows success; the backend work below does not
                // change uiState.
                Tracer.d("LoginFlow", "offline OK → session saved; ensureActiveBranch")

                // En background: SIN timeout. Intento backend+fetchIfStale. Si no trajo, encolo worker.
                viewModelScope.launch(Dispatchers.IO) {
                    // This is a child of viewModelScope, cancelled when the ViewModel is cleared.
                    // The block yields the fetch count, and a failure in either the backend login
                    // or the fetch yields 0.
                    val added = kotlin.runCatching {
                        Log.d("LoginFlow", "offline->background loginToBackend + fetchEtchings(ifStale)")
                        // A blank simCard is sent as null; the other device fields are sent as
                        // stored.
                        val req = LoginRequest(
                            rut = rut,
                            password = password,
                            serialNumber = device.serialNumber,
                            imei = device.imei,
                            simCard = device.simCard.ifBlank { null },
                            androidId = device.androidId
                        )
                        // The returned UserMode is ignored here; unlike the online path, this path
                        // does not check for USER.
                        loginToBackendUseCase(req)
                        repository.fetchEtchingsFromApiIfStale()
                    }.onFailure {
                        Log.e("LoginFlow", "offline background fetch fail: ${it.message}", it)
                    }.getOrDefault(0)

                    // For example, the fetch returns 0 when the data is not stale or when an
                    // exception is caught, and either case enqueues the worker.
                    if (added <= 0) {
                        // worker inmediato
                        enqueueImmediateSyncKick()
                    }
                }

                // Returning from the outer coroutine does not cancel the background child launched
                // above.
                return@launch
            }

            // --- LOGIN ONLINE ---
            try {
                // Typed repository exceptions thrown here fall into the matching catch blocks
                // below.
                val userMode: UserMode = loginToBackendUseCase(
                    LoginRequest(
                        rut = rut,
                        password = password,
                        serialNumber = device.serialNumber,
                        imei = device.imei,
                        simCard = device.simCard.ifBlank { null },
                        androidId = device.androidId
                    )
                )

                // Handled as an AuthException, so the user sees this text.
                if (userMode != UserMode.USER) {
                    // This is thrown inside the try, so the AuthException branch below shows this
                    // text with kind AUTH.
                    throw EtchRepository.AuthException("Debe ingresar como usuario")
                }

                // Guarda sesión online y navega
                sessionUseCases.saveSession(rut, "online")
                // Errors are swallowed, so the fetch below runs even if the branch lookup fails.
                ensureActiveBranch()

                // Fetch inline en IO; el resultado decide si se encola el worker
                Log.d("LoginFlow", "online->fetchEtchings (inline post-login)")
                Tracer.d("LoginFlow", "online->fetchEtchings (inline)")

                // Fetch exceptions are caught here and never reach the catch blocks. Failure and a
                // count of 0 both give false, so success is still marked.
                val touchedBackend = withContext(Dispatchers.IO) {
                    runCatching { repository.fetchEtchingsFromApiIfStale() }
                        .onFailure { Log.e("LoginFlow", "online fetch fail: ${it.message}", it) }
                        .getOrDefault(0) > 0
                }

                if (touchedBackend) {
                    Tracer.d("LoginFlow", "inline fetch OK (touched backend)")
                } else {
                    Tracer.d("LoginFlow", "inline fetch skipped/failed → enqueue worker")
                }

                // For example, a fetch that returns 3 skips the worker, while a fetch that returns
                // 0 or throws enqueues it.
                if (!touchedBackend) {
                    // Fallback: dispara worker inmediato
                    enqueueImmediateSyncKick()
                }

                // Marca éxito para navegar
                _uiState.update { it.copy(isLoading = false, isSuccess = true) }

            } catch (e: EtchRepository.DeviceException) {
                // Only the DEVICE and BRANCH kinds set showDeviceAlert; the other branches clear
                // it.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = e.message ?: "Debe configurar el dispositivo primero",
                        showDeviceAlert = true,
                        loginErrorKind = LoginErrorKind.DEVICE
                    )
                }
            } catch (e: EtchRepository.BranchException) {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = e.message ?: "Sin sucursales autorizadas",
                        showDeviceAlert = true,
                        loginErrorKind = LoginErrorKind.BRANCH
                    )
                }
            } catch (e: EtchRepository.AuthException) {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = e.message ?: "Credenciales inválidas",
                        showDeviceAlert = false,
                        loginErrorKind = LoginErrorKind.AUTH
                    )
                }
            } catch (e: EtchRepository.ApiException) {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = e.message ?: "Error desconocido",
                        showDeviceAlert = false,
                        loginErrorKind = LoginErrorKind.GENERIC
                    )
                }
            } catch (e: EtchRepository.NetworkException) {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = e.message ?: "Sin conexión",
                        showDeviceAlert = false,
                        loginErrorKind = LoginErrorKind.NETWORK
                    )
                }
            } catch (e: Exception) {
                // This also catches exceptions from saveSession and any other step not covered
                // above, replacing their message with a fixed text.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = "Error inesperado. Intenta nuevamente.",
                        showDeviceAlert = false,
                        loginErrorKind = LoginErrorKind.GENERIC
                    )
                }
            }
        }
    }

    // Consulta la sucursal actual; cualquier error se ignora
    suspend fun ensureActiveBranch() {
        // The result is discarded, and the function completes normally whether getCurrentBranch
        // succeeds or fails, so neither login path is interrupted.
        runCatching { repository.getCurrentBranch() }
    }

    fun resetTransientState() {
        // This clears the one-shot result fields and resets loginErrorKind to GENERIC. isLoading
        // and deviceInfo keep their values.
        _uiState.update {
            it.copy(
                isSuccess = false,
                errorMessage = null,
                showDeviceAlert = false,
                loginErrorKind = LoginErrorKind.GENERIC
            )
        }
    }

    // ======== EVENTOS (one-shot) ========
    sealed interface LoginEvent {
        data object GoHome : LoginEvent
    }
}
