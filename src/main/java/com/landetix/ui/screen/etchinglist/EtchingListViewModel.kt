package com.landetix.ui.screen.etchinglist

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.landetix.data.repository.EtchRepository
import com.landetix.domain.model.Etching
import com.landetix.domain.model.EtchingStatus
import com.landetix.domain.usecase.branch.GetCurrentBranchUseCase
import com.landetix.domain.usecase.brand.GetBrandsByBranchUseCase
import com.landetix.domain.usecase.etching.GetLocalEtchingsUseCase
import com.landetix.domain.usecase.setting.GetSettingsUseCase
import com.landetix.ui.state.EtchingConfigState
import com.landetix.ui.state.EtchingListUiState
import com.landetix.utils.enabled
import com.landetix.utils.requireActiveBranchId
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Log tag for messages written from this view model file.
 */
private const val TAG = "EtchingListVM"

/**
 * Estados de UI:
 * - Local: carga listado local (observa DAO) y aplica guard de fuga
 * - Search: búsqueda por placa (locales primero, remoto si no hay); los “shadow” registrados se purgan al salir
 */
class EtchingListViewModel @Inject constructor(
    private val getSettingsUseCase: GetSettingsUseCase,
    private val getBrandsByBranchUseCase: GetBrandsByBranchUseCase,
    private val getCurrentBranchUseCase: GetCurrentBranchUseCase,
    private val getLocalEtchingsUseCase: GetLocalEtchingsUseCase,
    private val repository: EtchRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(EtchingListUiState())
    val uiState: StateFlow<EtchingListUiState> = _uiState.asStateFlow()

    // Estado de búsqueda (evita que Room sobrescriba el resultado de la búsqueda)
    private var searchActive: Boolean = false

    private var statusFilter: EtchingStatus? = null
    /**
     * The filter value is set synchronously, and the view updates once applyFilter has run; null
     * shows every status.
     */
    fun setStatusFilter(filter: EtchingStatus?) { statusFilter = filter; viewModelScope.launch { applyFilter() } }

    // Listados en memoria
    private var localEtchings: List<Etching> = emptyList()
    private var remoteEtchings: List<Etching> = emptyList()

    // IDs temporales creados al “upsert remoto” para armar una lista editable
    // Se usan para purgar al salir de la búsqueda.
    private val tempSearchShadowIds = mutableSetOf<Int>()

    // --- Branch activo reactivo (null → -1) ---
    private val activeBranchIdFlow = repository
        .listenCurrentBranchId()
        .map { it ?: -1 }
        .distinctUntilChanged()

    init {
        // Carga inicial
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            loadSettings()
            loadBrands()
            // loadEtchings launches its own IO coroutine and returns at once, so isLoading is
            // cleared on the next line before the local list arrives; the collector clears it
            // again when the first list is emitted.
            loadEtchings()  // ← carga el listado local
            _uiState.update { it.copy(isLoading = false) }
        }

        // Al cambiar de branch, SOLO reaplicamos filtro (sin consultas remotas)
        viewModelScope.launch {
            // collectLatest cancels a filter pass still running when a newer branch id arrives.
            // The id only changes the branch guard, so no reload or remote query is needed.
            activeBranchIdFlow.collectLatest { activeBranchId ->
                Log.d(TAG, "activeBranchId changed = $activeBranchId → reapply filter")
                applyFilter()
            }
        }
    }

    // ==================== Settings & Brands ====================

    private suspend fun loadSettings() {
        try {
            val settingsMap = getSettingsUseCase()
            // Settings are read for the branch that is active at load time; a later branch change
            // does not reload them.
            val branchId = repository.requireActiveBranchId()

            val requireVin = settingsMap.enabled("etching_vin", branchId)
            val requireOrder = settingsMap.enabled("etching_order_number", branchId)
            val requirePlate = settingsMap.enabled("etching_motorcycle_plate", branchId)
            val logoBrandEnabled = settingsMap.enabled("tag_logo_brand", branchId)

            _uiState.update {
                it.copy(
                    config = EtchingConfigState(
                        showBike = requirePlate,
                        showVin = requireVin,
                        showOrder = requireOrder,
                        showLogo = logoBrandEnabled
                    )
                )
            }
        } catch (e: Exception) {
            _uiState.update { it.copy(isLoading = false, error = e.message) }
        }
    }

    private suspend fun loadBrands() {
        try {
            // Emite por branch actual
            val brands = getBrandsByBranchUseCase().first()
            _uiState.update { it.copy(brands = brands) }
        } catch (e: Exception) {
            _uiState.update { it.copy(isLoading = false, error = e.message) }
        }
    }

    // ==================== Etchings (local primero) ====================

    /**
     * Carga listado local y aplica filtrado.
     * Clave: CARGAMOS EN IO.
     */
    private fun loadEtchings() = viewModelScope.launch(Dispatchers.IO) {
        try {
            val flow = getLocalEtchingsUseCase()
            // Each Room emission replaces localEtchings, but while searchActive is true the screen
            // is left untouched so a database change cannot overwrite search results; the new list
            // is kept for when the search ends.
            flow.collectLatest { list ->
                localEtchings = list

                // Si hay búsqueda activa, no sobreescribimos el resultado remoto con Room
                if (searchActive) return@collectLatest

                // Modo local: resetea loading y networkList por las dudas
                _uiState.update { it.copy(isLoading = false, networkList = false) }
                applyFilter()
            }
        } catch (e: Exception) {
            _uiState.update { it.copy(isLoading = false, error = e.message) }
        }
    }

    /**
     * Selección de fuente:
     *  - Si networkList && remoteEtchings.isNotEmpty() → usamos REMOTO.
     *  - En otro caso, seguimos mostrando LOCAL (aun cuando se mantenga el flag UI networkList).
     * Además, fuera de búsqueda se aplica guard por branch (-1, 0, activo) para evitar “fugas”.
     */
    private suspend fun applyFilter() {
        // Decidir en base al flag UI y a si tenemos datos remotos
        val sourceIsRemote = _uiState.value.networkList && remoteEtchings.isNotEmpty()
        // The remote list is used only while networkList is set and remoteEtchings is non-empty;
        // otherwise the local list is shown, and networkList is rewritten below to match the
        // source actually used.
        var result: List<Etching> = if (sourceIsRemote) remoteEtchings else localEtchings

        // ---- Fuga de branches (solo fuera de búsqueda) ----
        if (!searchActive) {
            val activeBranch = repository.requireActiveBranchId()

            // Guardrails de seguridad: muestra sólo active y -1/0 (compartidos); NULL cuenta como -1.
            val allowedBranchIds = listOf(activeBranch, -1, 0)

            // A null branchId is treated as -1, so rows with no branch, branch -1 or branch 0 stay
            // visible in every branch alongside the active one. This guard is skipped during a
            // search, so search results are never filtered by branch.
            result = result.filter { etching ->
                val bIdNorm = etching.branchId ?: -1 // -1 representa “compartido/sin branch”
                bIdNorm in allowedBranchIds
            }
        }

        // ---- Status ----
        statusFilter?.let { st -> result = result.filter { it.status == st } }

        // ---- Enriquecer brand ----
        val brands = uiState.value.brands.ifEmpty { repository.getAllBrands() }
        result = result.map { e ->
            val brand = brands.firstOrNull { it.id == e.brandId }
            e.copy(brand = brand ?: e.brand)
        }

        _uiState.update { it.copy(items = result, networkList = sourceIsRemote) }
    }

    /**
     * Búsqueda: primero coincidencias locales; si no hay, remoto (con sesión válida).
     * Corre en IO.
     */
    fun onSearchClick(raw: String) {
        val plate = raw.trim().uppercase()

        viewModelScope.launch(Dispatchers.IO) {
            _uiState.update { it.copy(isLoading = true) }
            // searchActive is set before any results arrive so that a Room emission during the
            // search cannot replace them.
            searchActive = true

            // 1) Mostrar coincidencias locales inmediatas
            val locals = repository.searchLocalEtchingsByPlate(plate)
            // Local matches win: when any exist, the remote query is skipped and the remote list
            // is cleared, so a stale remote list cannot be chosen in applyFilter.
            if (locals.isNotEmpty()) {
                localEtchings = locals
                remoteEtchings = emptyList()
                _uiState.update { it.copy(isLoading = false, networkList = false) }
                applyFilter()
                return@launch
            }

            // 2) Sin locales → intentar remoto real
            val hasSession = runCatching { repository.hasValidApiSession() }.getOrDefault(false)
            if (hasSession) {
                val remote = repository.getEtchingByPlateRemote(plate)

                // Desduplicar por remoteId
                val unique = remote.distinctBy { it.remoteId ?: it.id }

                // Mostrar “remoto”
                remoteEtchings = unique
                _uiState.update { it.copy(isLoading = false, networkList = true) }
                applyFilter()
                return@launch
            }

            // 3) Sin sesión y sin locales → sin resultados remotos
            remoteEtchings = emptyList()
            _uiState.update { it.copy(isLoading = false, networkList = false) }
            applyFilter()
        }
    }

    /**
     * Garantiza un id local para permitir “editar” desde remoto.
     */
    suspend fun ensureLocalIdFor(item: Etching): Long {
        // A positive id is a local row and is returned as is; zero or negative means a remote-only
        // item that must first be stored as a shadow row to get a local id.
        return if (item.id > 0) {
            Log.d("EtchingListVM/Search", "ensureLocalIdFor local id=${item.id}")
            item.id.toLong()
        } else {
            Log.d("EtchingListVM/Search", "ensureLocalIdFor remote → shadow upsert, remoteId=${item.remoteId}")
            val newLocalId = repository.upsertRemoteShadow(item) // ← deja persistida la fila remota
            Log.d("EtchingListVM/Search", "shadow newLocalId=$newLocalId")
            newLocalId
        }
    }

    fun invalidateAfterChildUpdate() {
        viewModelScope.launch(Dispatchers.IO) {
            // Brands are attached here as well as in applyFilter, so the enriched list is what
            // applyFilter reads next.
            repository.getLocalEtchings().let { freshLocal ->
                val brands = uiState.value.brands.ifEmpty { repository.getAllBrands() }
                val enriched = freshLocal.map { etching ->
                    val brand = brands.firstOrNull { b -> b.id == etching.brandId }
                    etching.copy(brand = brand ?: etching.brand)
                }
                localEtchings = enriched

                _uiState.update { it.copy(networkList = false, isLoading = false) }
                applyFilter()
            }
        }
    }

    /**
     * Registra un id local temporal (shadow) para purgado al salir de la búsqueda.
     */
    fun registerSearchShadowId(id: Int) {
        tempSearchShadowIds += id
        Log.d("EtchingListVM/Search", "shadow add tempId=$id (remote)")
    }

    /**
     * Borra localmente los shadows creados durante la búsqueda.
     */
    fun purgeSearchShadows() {
        // The ids are copied before launching, but the set is cleared in finally even when the
        // delete fails, so shadows that failed to delete are not retried.
        val ids = tempSearchShadowIds.toList()
        if (ids.isEmpty()) return

        viewModelScope.launch(Dispatchers.IO) {
            try {
                Log.d("EtchingListVM/Search", "shadow purge count=${ids.size} → $ids")
                repository.deleteEtchingsByIds(ids)
            } catch (e: Exception) {
                Log.e("EtchingListVM/Search", "shadow purge error: ${e.message}", e)
            } finally {
                tempSearchShadowIds.clear()
            }
        }
    }

    /**
     * Orquestador de salida desde la UI (Limpiar/Back/Navegación).
     */
    fun onSearchClearAndPurge() {
        purgeSearchShadows()
        resetToLocalList()
    }

    /**
     * Toggle visual red/local sin mutar fuente (solo vista).
     */
    fun toggleSearchMode() {
        // Only the flag is flipped; applyFilter still shows local data when there are no remote
        // items and resets networkList to false in that case.
        setNetworkList(!uiState.value.networkList)
        viewModelScope.launch { applyFilter() }
    }

    /**
     * Limpia búsqueda sin purgar.
     */
    fun clearSearchMode() {
        // Unlike resetToLocalList, shadow rows stay in the database and localEtchings is not
        // reloaded, so any search matches remain in it until Room emits again.
        searchActive = false
        remoteEtchings = emptyList()
        viewModelScope.launch { applyFilter() }
    }

    // ==================== Helpers (UI state) ====================

    private fun setNetworkList(enabled: Boolean) {
        _uiState.update { it.copy(networkList = enabled) }
    }

    /**
     * Apaga modo búsqueda y recarga local.
     */
    private fun resetToLocalList() {
        searchActive = false
        remoteEtchings = emptyList()
        setNetworkList(false)
        // This starts another Room collector; any collector from an earlier load is not cancelled
        // here.
        viewModelScope.launch { loadEtchings() } // carga local en IO y aplicará guards
    }
}
