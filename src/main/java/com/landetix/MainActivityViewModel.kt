/*
 * Coordinates the main screen's session, branch selection, connectivity and inactivity state for
 * the UI, exposing it as one immutable MainUiState snapshot. The init block starts several
 * independent coroutines in viewModelScope, and each writes only its own fields into _uiState
 * through update, so writers never overwrite each other's fields. Two endless loops run for the
 * ViewModel's lifetime: an inactivity check every minute that calls logout, and a token refresh
 * every five minutes. Regaining connectivity while logged in refreshes the token and schedules
 * sync, and a switch from logged out to logged in starts a background warmup.
 */
package com.landetix

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.landetix.data.repository.EtchRepository
import com.landetix.domain.model.Branch
import com.landetix.domain.usecase.session.SessionUseCases
import com.landetix.utils.ConnectivityObserver
import com.landetix.utils.SyncScheduler
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch

@HiltViewModel
class MainActivityViewModel @Inject constructor(
    private val sessionUseCases: SessionUseCases,
    private val repository: EtchRepository,
    @ApplicationContext private val app: Context
) : ViewModel() {
    /**
     * Thirty minutes, or 1,800,000 ms. The watcher checks only once a minute, so logout can come
     * up to about a minute after this limit is reached.
     */
    private val INACTIVITY_LIMIT_MS = 30L * 60L * 1000L

    private val _maintenancePending = MutableStateFlow(false)
    val maintenancePending: StateFlow<Boolean> = _maintenancePending   // <— exponer

    /**
     * Not called from init, so maintenancePending stays false until the UI calls this.
     */
    fun refreshMaintenanceBanner() = viewModelScope.launch {
        _maintenancePending.value = repository.isMonthlyMaintenancePending()
    }


    /**
     * isLoading stays true until the session collector or checkSession writes its first result.
     */
    data class MainUiState(
        val isLoading: Boolean = true,
        val isLogged: Boolean = false,
        val branches: List<Branch> = emptyList(),
        val selectedBranch: Branch = Branch(),
        val hasDeviceInfo: Boolean = false,
        val showBranchSelector: Boolean = false,
        val errorMessage: String? = null
    )

    /**
     * Starts at construction, so idle time is counted from creation until bumpUserActivity is
     * first called.
     */
    private val _lastInteraction = MutableStateFlow(System.currentTimeMillis())

    private val _uiState = MutableStateFlow(MainUiState())

    // ==== Observador de conectividad ====
    private val connectivity = ConnectivityObserver(app)

    /** Estado reactivo de conectividad */
    val isOnline: StateFlow<Boolean> = connectivity.isOnline()
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * This and isOnline are declared above init because property initializers run in declaration
     * order, and init reads both.
     */
    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // The branch id value is discarded. It is combined only so that every branch change
            // re-emits and re-reads device info.
            combine(
                sessionUseCases.isLogged,
                repository.listenCurrentBranchId().map { it ?: -1 }
            ) { logged, _ -> logged }
                .collect { logged ->
                    val hasDeviceInfo = repository.getDeviceInfo() != null
                    _uiState.update { it.copy(isLoading = false, isLogged = logged, hasDeviceInfo = hasDeviceInfo) }
                }
        }
        observeBranchesAndSelection()
        startInactivityWatcher()
        startTokenRefresher()

        // Reaccionar a cambios de red:
        viewModelScope.launch {
            // collectLatest cancels an unfinished refresh if connectivity flips again. A failed
            // token refresh is swallowed so that sync scheduling still runs.
            isOnline.collectLatest { online ->
                if (online && uiState.value.isLogged) {
                    runCatching { repository.tryRefreshToken() }
                    SyncScheduler.scheduleSync(app)
                    SyncScheduler.scheduleWeeklyUpdateCheck(app)
                }
            }
        }

        // Warmup al pasar a logueado
        viewModelScope.launch {
            // Starts false, so warmup also runs when the first emission is already true, for
            // example when the user is still logged in at creation.
            var prevLogged = false
            sessionUseCases.isLogged.distinctUntilChanged().collect { logged ->
                if (!prevLogged && logged) postLoginWarmup()
                prevLogged = logged
            }
        }

    }

    fun checkSession() {  // <- APIS: PUBLICA
        viewModelScope.launch(Dispatchers.IO) {
            val hasDeviceInfo = repository.getDeviceInfo() != null
            val logged = runCatching { sessionUseCases.isLogged.first() }.getOrDefault(false)
            val hasUser = runCatching { repository.getCurrentUser() != null }.getOrDefault(false)
            // A stored current user counts as logged in even when the session flow says otherwise.
            // Any failure defaults to false.
            val finalLogged = logged || hasUser
            _uiState.update { it.copy(isLoading = false, isLogged = finalLogged, hasDeviceInfo = hasDeviceInfo) }
        }
    }

    private fun observeBranchesAndSelection() {
        viewModelScope.launch(Dispatchers.IO) {
            combine(
                repository.fetchLocalBranches(),
                repository.listenCurrentBranchId().map { it ?: -1 }.distinctUntilChanged()
            ) { branches, gid -> branches to gid }
                .collectLatest { (branches, selectedGid) ->

                    if (branches.isEmpty()) {
                        _uiState.update { it.copy(branches = emptyList(), selectedBranch = Branch(), showBranchSelector = false) }
                        return@collectLatest
                    }

                    var currentGid = selectedGid

                    // AUTOSELECT si no hay selección válida y solo hay 1 sucursal
                    if (currentGid == -1 && branches.size == 1) {
                        val only = branches.first().id
                        runCatching { repository.updateCurrentBranch(only) }
                        currentGid = only
                    }

                    // Si aún es -1, usar la sucursal activa del repositorio como respaldo
                    if (currentGid == -1) {
                        val sharedPrefsGid = runCatching { repository.getActiveBranchId() }.getOrNull()
                        if (sharedPrefsGid != null && sharedPrefsGid != -1) {
                            currentGid = sharedPrefsGid
                        }
                    }

                    // A stored id that is not in the list yields no selection. The selector opens
                    // only when there is more than one branch to choose from.
                    val selected = branches.firstOrNull { it.id == currentGid }
                    _uiState.update {
                        it.copy(
                            branches = branches,
                            selectedBranch = selected ?: Branch(),
                            showBranchSelector = (selected == null && branches.size > 1)
                        )
                    }
                }
        }
    }

    fun selectBranch(branch: Branch) {   // <- APIS: PUBLICA
        viewModelScope.launch(Dispatchers.IO) {
            try {
                repository.updateCurrentBranch(branch.id)
                // The state changes only after the repository write succeeds. The observer above
                // will then re-emit with the same selection.
                _uiState.update { it.copy(selectedBranch = branch, showBranchSelector = false) }
            } catch (e: Exception) {
                e.printStackTrace()
                _uiState.update { it.copy(errorMessage = "Error al actualizar sucursal") }
            }
        }
    }

    /** Garantiza que haya branch elegido */
    fun checkSelection() {
        // Runs on the main dispatcher. It hides the selector, waits 200 ms, then reopens it with
        // an error if the stored id is still missing or -1.
        viewModelScope.launch {
            _uiState.update { it.copy(showBranchSelector = false) }
            delay(200)
            val current = runCatching { repository.listenCurrentBranchId().first() }.getOrNull()
            if (current == null || current == -1) {
                _uiState.update { it.copy(showBranchSelector = true, errorMessage = "Debe seleccionar una sucursal") }
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            try {
                // The session is cleared before the repository logout. If clearSession throws,
                // repository.logout is skipped and only errorMessage is set.
                sessionUseCases.clearSession()
                repository.logout()
                _uiState.update { it.copy(isLogged = false) }
            } catch (e: Exception) {
                e.printStackTrace()
                _uiState.update { it.copy(errorMessage = e.message) }
            }
        }
    }

    /**
     * Resets the idle timer used by startInactivityWatcher.
     */
    fun bumpUserActivity() { _lastInteraction.value = System.currentTimeMillis() }


    // --- Warmup en segundo plano ---
    private fun postLoginWarmup() {
        // Failures are logged and never reach the UI state.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                Log.d("PostLogin", "warmup start")
                repository.tryRefreshToken()
                repository.fetchEtchingsFromApiIfStale()
                Log.d("PostLogin", "warmup done")
            } catch (e: Throwable) {
                Log.e("PostLogin", "warmup failed: ${e.message}", e)
            }
        }
    }

    private fun startInactivityWatcher() {
        viewModelScope.launch {
            // Ends only when viewModelScope is cancelled, which happens when the ViewModel is
            // cleared.
            while (true) {
                delay(60_000L)
                val idle = System.currentTimeMillis() - _lastInteraction.value
                // logout sets isLogged to false, so later ticks do not repeat it until the user
                // logs in again.
                if (idle >= INACTIVITY_LIMIT_MS && uiState.value.isLogged) logout()
            }
        }
    }

    private fun startTokenRefresher() {
        viewModelScope.launch {
            while (true) {
                // Every 300,000 ms. Refresh failures are ignored until the next tick.
                delay(5 * 60_000L)
                if (uiState.value.isLogged) runCatching { repository.tryRefreshToken() }
            }
        }
    }

    /**
     * Opens the selector unconditionally. selectBranch or checkSelection closes it again.
     */
    fun showBranchSelectorRequest() { _uiState.update { it.copy(showBranchSelector = true) } }  // <- PUBLICA
    fun clearErrorMessage() { _uiState.update { it.copy(errorMessage = null) } }            // <- PUBLICA
}
