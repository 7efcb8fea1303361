/*
 * Backs an etching edit screen: it loads one etching plus the active branch's settings and brand
 * list, and keeps them in a single UI state flow. One of the initViewModel overloads runs first;
 * each sets isLoading, works on the IO dispatcher, and turns four per-branch settings into
 * visibility flags. After that, field edits pass through updateEtchingIfChanged, which raises
 * hasChanges only on a real difference. saveEtching persists the etching and clears that flag, and
 * generateTags persists it with status PROCESO. Any failure in these coroutines is written to
 * isError and errorMessage, which cleanError resets.
 */
package com.landetix.ui.screen.etchingedit

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.landetix.data.repository.EtchRepository
import com.landetix.domain.model.Brand
import com.landetix.domain.model.Etching
import com.landetix.domain.model.EtchingStatus
import com.landetix.domain.usecase.brand.GetBrandsByBranchUseCase
import com.landetix.domain.usecase.etching.GetEtchingByIdUseCase
import com.landetix.domain.usecase.etching.UpdateEtchingUseCase
import com.landetix.domain.usecase.setting.GetSettingsUseCase
import com.landetix.ui.state.EtchingConfigState
import com.landetix.ui.state.EtchingEditUiState
import com.landetix.ui.state.etching
import com.landetix.utils.enabled
import com.landetix.utils.requireActiveBranchId
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class EtchingEditViewModel @Inject constructor(
    private val getEtchingByIdUseCase: GetEtchingByIdUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    internal val updateEtchingUseCase: UpdateEtchingUseCase,
    private val etchRepository: EtchRepository,
    private val getBrandsByBranchUseCase: GetBrandsByBranchUseCase
) : ViewModel() {

    // Stream memoizado de la sucursal activa
    val activeBranchIdFlow: StateFlow<Int?> = etchRepository.listenActiveBranchId()
        .distinctUntilChanged() // evita emisiones idénticas consecutivas
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000), // comparte entre observadores
            initialValue = null
        )

    /**
     * The single mutable state; every write goes through update, so the IO coroutines and
     * UI-thread edits each apply an atomic read-modify-write.
     */
    private val _uiState = MutableStateFlow(EtchingEditUiState())
    val uiState: StateFlow<EtchingEditUiState> = _uiState.asStateFlow()

    init {
        // Simple observador (no llama a busquedas lentas aquí)
        viewModelScope.launch {
            // This collector is a subscriber for as long as viewModelScope lives, so the
            // WhileSubscribed upstream stays active the whole time; it only logs each distinct
            // branch id.
            activeBranchIdFlow.collect { branchId ->
                Log.d("BRANCH_DEBUG_EDIT", "Active branch changed to: $branchId")
            }
        }
    }

    /**
     * Inicializa el grabado a partir del ID
     */
    fun initViewModel(etchingId: Int) {
        // Set synchronously, before the coroutine starts, so the screen can show loading at once.
        _uiState.update {
            it.copy(common = it.common.copy(isLoading = true))
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // loadData fills etching, brands and config; isLoading is cleared only once it
                // returns without throwing.
                loadData(etchingId)

                _uiState.update {
                    it.copy(common = it.common.copy(isLoading = false))
                }
            } catch (e: Exception) {
                // The exception's message, which may be null, becomes errorMessage; isLoading is
                // not touched here.
                _uiState.update {
                    it.copy(
                        common = it.common.copy(
                            isError = true,
                            errorMessage = e.message
                        )
                    )
                }
            }
        }
    }

    /**
     * Inicializa el grabado a partir de un grabado existente.
     */
    fun initViewModel(etching: Etching) {
        _uiState.update {
            it.copy(common = it.common.copy(isLoading = true))
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Any exception from here on, including one from resolving the branch, ends in the
                // catch below.
                val branchId = etchRepository.requireActiveBranchId()

                // Carga configuraciones una sola vez
                val settings = getSettingsUseCase()
                // first() takes only the brand list available now; later emissions are not
                // observed.
                val brandsList = getBrandsByBranchUseCase().first()

                // Extrae banderas de configuración una sola vez
                val etchVin = settings.enabled("etching_vin", branchId)
                val etchOrder = settings.enabled("etching_order_number", branchId)
                val etchPlate = settings.enabled("etching_motorcycle_plate", branchId)
                val tagBrand = settings.enabled("tag_logo_brand", branchId)

                // The given etching is stored as is, with no brand lookup from brandsList, and
                // hasChanges is reset so the freshly loaded data counts as unedited.
                _uiState.update {
                    it.copy(
                        common = it.common.copy(
                            isLoading = false,
                            etching = etching,
                            brands = brandsList,
                            config = EtchingConfigState(
                                showBike = etchPlate,
                                showVin = etchVin,
                                showOrder = etchOrder,
                                showLogo = tagBrand
                            )
                        )
                    ).copy(
                        hasChanges = false
                    )
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        common = it.common.copy(
                            isError = true,
                            errorMessage = e.message
                        )
                    )
                }
            }
        }
    }

    /**
     * Carga los datos iniciales llamando a los use cases con parámetros necesarios.
     */
    private suspend fun loadData(etchingId: Int) {
        // The branch id is needed because each flag below is read per branch; in the copy further
        // down, an etching whose brandId matches no listed brand gets Brand.createEmpty() as its
        // brand.
        val branchId = etchRepository.requireActiveBranchId()   // obtiene id del branch
        // 1) Carga settings
        val settings = getSettingsUseCase()

        // 2) Lee etching
        val loadedEtching = getEtchingByIdUseCase(etchingId)

        // 3) Carga registro de marcas (GetBrandsByBranchUseCase)
        val brandsList = getBrandsByBranchUseCase().first()

        // 4) asigna marca completa al Etching para UI
        val etchingWithBrand = loadedEtching.copy(
            brand = brandsList.find { it.id == loadedEtching.brandId } ?: Brand.createEmpty()
        )

        // 5) extrae flags de configuracion
        val etchVin = settings.enabled("etching_vin", branchId)
        val etchOrder = settings.enabled("etching_order_number", branchId)
        val etchPlate = settings.enabled("etching_motorcycle_plate", branchId)
        val tagBrand = settings.enabled("tag_logo_brand", branchId)

        // isLoading is left alone here; initViewModel clears it after this returns.
        _uiState.update {
            it.copy(
                common = it.common.copy(
                    etching = etchingWithBrand,
                    brands = brandsList,
                    config = EtchingConfigState(
                        showBike = etchPlate,
                        showVin = etchVin,
                        showOrder = etchOrder,
                        showLogo = tagBrand
                    )
                )
            ).copy(
                hasChanges = false
            )
        }
    }

    // -------------------------
    // Acciones (para edición)
    // -------------------------

    fun saveEtching(onSaved: (() -> Unit)? = null) {
        // Captured before launching, so the save writes the etching as it was at the moment of the
        // call.
        val etchingToSave = _uiState.value.etching
        viewModelScope.launch(Dispatchers.IO) {
            try {
                updateEtchingUseCase(etchingToSave)
                // Switching to Main makes onSaved run on the main thread after hasChanges is
                // cleared.
                withContext(Dispatchers.Main) {
                    _uiState.update {
                        it.copy(hasChanges = false)
                    }
                    onSaved?.invoke()
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        common = it.common.copy(
                            isError = true,
                            errorMessage = e.message
                        )
                    )
                }
            }
        }
    }

    /**
     * The state is updated only after the persist succeeds, so a failed update leaves the status
     * unchanged in the UI; hasChanges is not modified.
     */
    fun generateTags(onDone: (Int) -> Unit) {
        val etching = _uiState.value.common.etching

        // viewModelScope runs on the main dispatcher, so only the persist call below is moved to
        // IO.
        viewModelScope.launch {
            try {

                val updatedEtching = etching.copy(
                    status = EtchingStatus.PROCESO
                )

                withContext(Dispatchers.IO) {
                    updateEtchingUseCase(updatedEtching)
                }

                _uiState.update {
                    it.copy(common = it.common.copy(etching = updatedEtching))
                }

                withContext(Dispatchers.Main) {
                    onDone(updatedEtching.id)  // usa el id local
                }

            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        common = it.common.copy(
                            isError = true,
                            errorMessage = e.message
                        )
                    )
                }
            }
        }
    }

    /**
     * Un solo lugar que aplica cambios a _uiState.etching solo si realmente cambia.
     */
    private fun updateEtchingIfChanged(change: (Etching) -> Etching) {
        // MutableStateFlow.update may rerun this lambda under contention, so change must be a pure
        // function of the previous etching. For example, updatePlate("abc") when plate is already
        // "ABC" gives an equal etching, so the state is returned untouched and hasChanges keeps
        // its value.
        _uiState.update { state ->
            val prev = state.common.etching
            val newEtching = change(prev)
            if (newEtching != prev) {
                state.copy(common = state.common.copy(etching = newEtching)).copy(hasChanges = true)
            } else state
        }
    }

    fun updatePlate(value: String) {
        // Kotlin's uppercase() does not depend on locale, so "abc123" always becomes "ABC123"; the
        // same holds for the VIN and order updates.
        updateEtchingIfChanged { it.copy(plate = value.uppercase()) }
    }

    fun updateVin(value: String) {
        updateEtchingIfChanged { it.copy(vin = value.uppercase()) }
    }

    fun updateOrder(value: String) {
        updateEtchingIfChanged { it.copy(order = value.uppercase()) }
    }

    fun selectBrand(id: Int) {
        // Only brandId changes; the brand object in the etching keeps its earlier value, and the
        // id is not checked against the brands list.
        updateEtchingIfChanged { it.copy(brandId = id) }
    }

    /**
     * Clears both the flag and the message, so a later error starts from a clean state.
     */
    fun cleanError() {
        _uiState.update {
            it.copy(common = it.common.copy(isError = false, errorMessage = null))
        }
    }
}
