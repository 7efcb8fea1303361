package com.landetix.ui.screen.home

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.landetix.data.repository.EtchRepository
import com.landetix.debug.Tracer
import com.landetix.domain.usecase.etching.GetLocalEtchingsUseCase
import com.landetix.domain.usecase.session.SessionUseCases
import com.landetix.print.EtchingPrinter
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

class HomeViewModel @Inject constructor(
    private val getAllEtchingsUseCase: GetLocalEtchingsUseCase,
    private val etchingPrinter: EtchingPrinter,
    private val repository: EtchRepository,
    private val sessionUseCases: SessionUseCases,
) : ViewModel() {

    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    private var observeJob: Job? = null

    /**
     * Carga inicial (sin llamar al API directamente).
     */
    fun initViewModel() {
        // Only the first call starts observation; later calls return at once, so recreating the
        // screen does not start duplicate collectors.
        if (observeJob != null) return

        observeJob = viewModelScope.launch(Dispatchers.IO) {
            _uiState.value = _uiState.value.copy(isLoading = true)

            // Branch activo como Flow (para reaccionar a cambios)
            val activeBranchIdFlow = repository.listenCurrentBranchId()
                .map { active ->
                    if (active == -1) {
                        // Sin branch activo: usar el branch de la sesión actual (o -1 si falla)
                        runCatching { repository.getCurrentBranch().id }.getOrNull() ?: -1
                    } else {
                        active
                    }
                }
                .distinctUntilChanged()

            val etchingsFlow = getAllEtchingsUseCase()

            combine(activeBranchIdFlow, etchingsFlow) { activeBranchId, allEtchings ->
                // Id del usuario actual; null si no se puede obtener
                val myId = runCatching { repository.getCurrentUser().id }.getOrNull()

                // Aplicar filtro de sede (los items sin sede o con sede 0 se muestran siempre)
                val baseFiltered = if (activeBranchId != -1) {
                    allEtchings.filter { item ->
                        val itemBranch = item.branchId ?: -1
                        // Items with branch 0 or no branch (mapped to -1) pass every branch
                        // filter, so shared etchings stay visible whichever branch is active.
                        itemBranch == activeBranchId || itemBranch == 0 || itemBranch == -1
                    }
                } else {
                    allEtchings
                }
                // Deduplicar por id para evitar cards repetidas si hay datos duplicados
                val etchings = baseFiltered.distinctBy { it.id }

                // Stays null when the user cannot be read, so the screen can tell "unknown" from a
                // real zero.
                val userEtchingCount = myId?.let { id ->
                    etchings.count { it.userId == id }
                }

                // Counts are taken after deduplication. For example, ids [1,1,2] on branch 3 give
                // {3=2}, not {3=3}.
                val countByBranch = etchings.groupBy { it.branchId ?: -1 }.mapValues { it.value.size }
                // Etchings whose brand has no name are counted under the empty-string key.
                val countByBrand = etchings.groupingBy { it.brand.name ?: "" }.eachCount()

                // Each emission builds a fresh state, so isLoading becomes false and any error
                // message is dropped; the maintenance flag is kept from the current state.
                HomeUiState(
                    etchings = etchings,
                    isLoading = false,
                    error = null,
                    myTotal = userEtchingCount,
                    byBranch = countByBranch,
                    byBrand = countByBrand,
                )
            }
                .collect { newState ->
                    _uiState.update { newState.copy(maintenancePending = it.maintenancePending) }
                }
        }

        // Bandera mensual de mantención
        viewModelScope.launch {
            // Inicializar la bandera mensual antes de observarla.
            repository.initMonthlyMaintenanceFlag()

            // This flow is observed only after the flag has been initialized, so a stale value is
            // not shown first.
            repository.maintenancePendingFlow().collect { pending ->
                _uiState.update { it.copy(maintenancePending = pending) }
            }
        }
    }

    private fun branchMatches(activeId: Int?, itemBranchId: Int?): Boolean {
        val b = itemBranchId ?: -1
        return activeId != null && b == activeId || b == 0 || b == -1
    }

    /**
     * Refresh desde backend al entrar a Home.
     */
    fun refreshFromBackendIfOnline() {
        viewModelScope.launch(Dispatchers.IO) {
            // Si la verificación de sesión falla, se trata como sin sesión
            val hasSession = runCatching { repository.hasValidApiSession() }.getOrElse { false }
            Tracer.d("HomeRefresh", "onEnter START (hasApiSession=$hasSession)")
            // Without a valid API session nothing is fetched, and the screen keeps showing local
            // data.
            if (!hasSession) return@launch

            // Failures are only logged, so the refresh never changes uiState or shows an error.
            runCatching {
                val inserted = repository.fetchEtchingsFromApiIfStale()
                Tracer.d("HomeRefresh", "onEnter result: inserted=$inserted (0=skip)")
            }
                .onFailure { t ->
                    Log.e("HomeRefresh", "refreshFromBackendIfOnline fail: ${t.message}", t)
                }
        }
    }

    /**
     * Limpia el estado de error
     */
    fun cleanError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

}
