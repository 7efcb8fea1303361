package com.landetix.ui.screen.newetching

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.landetix.data.repository.EtchRepository
import com.landetix.domain.model.Brand
import com.landetix.domain.model.Etching
import com.landetix.domain.model.EtchingStatus
import com.landetix.domain.usecase.branch.GetCurrentBranchUseCase
import com.landetix.domain.usecase.brand.GetBrandsByBranchUseCase
import com.landetix.domain.usecase.etching.CreateEtchingUseCase
import com.landetix.domain.usecase.setting.GetSettingsUseCase
import com.landetix.domain.usecase.user.GetCurrentUserUseCase
import com.landetix.ui.state.EtchingConfigState
import com.landetix.ui.state.NewEtchingUiState
import com.landetix.ui.state.VehicleType
import com.landetix.utils.enabled
import com.landetix.utils.requireActiveBranchId
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDateTime
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// region ViewModel

/**
 * The [NewEtchingViewModel] class is responsible for managing the state and logic of the New Etching screen.
 * It extends [ViewModel] and is annotated with [HiltViewModel] for dependency injection.
 *
 * @param createEtchingUseCase Use case for creating an etching.
 * @param etchRepository Repository for etching data.
 * @param getCurrentUserUseCase Use case to get the current user.
 * @param getCurrentBranchUseCase Use case to get the current branch.
 * @param getSettingsUseCase Use case to get settings.
 * @param getBrandsByBranchUseCase Use case to get brands by branch.
 */
@HiltViewModel
class NewEtchingViewModel @Inject constructor(
    private val createEtchingUseCase: CreateEtchingUseCase,
    private val etchRepository: EtchRepository,
    private val getCurrentUserUseCase: GetCurrentUserUseCase,
    private val getCurrentBranchUseCase: GetCurrentBranchUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val getBrandsByBranchUseCase: GetBrandsByBranchUseCase,
) : ViewModel() {

    /** Flow that emits the active branch ID whenever it changes. */
    val activeBranchIdFlow: Flow<Int?> = etchRepository.listenActiveBranchId().distinctUntilChanged()

    /** Internal mutable state flow that holds the UI state of the New Etching screen. */
    private val _uiState = MutableStateFlow(NewEtchingUiState())

    /** The [StateFlow] exposed to the UI, representing the state of the New Etching screen. */
    val uiState: StateFlow<NewEtchingUiState> = _uiState

    /**
     * Initializes the ViewModel by loading the initial data and subscribing to brands.
     * This block is executed once when the ViewModel is created.
     */
    init {
        loadInitialData()

        // Subscribe to the brands of the branch and keep the selection valid
        viewModelScope.launch(Dispatchers.IO) {
            // This collector runs for the ViewModel's lifetime and applies the same
            // keep-or-fallback brand rule as loadInitialData, so whichever update lands last still
            // leaves a selection that exists in the list.
            getBrandsByBranchUseCase().collect { brands ->
                _uiState.update { state ->
                    val selected = state.selectedBrandId?.takeIf { selId -> brands.any { b -> b.id == selId } } ?: brands.firstOrNull()?.id

                    state.copy(
                        common = state.common.copy(brands = brands),
                        selectedBrandId = selected
                    )
                }
            }
        }
    }

    fun onBranchChanged(newBranchId: Int) {
        // Read before the guards so the comparison uses the branch the screen was last loaded for.
        val oldBranchId = _uiState.value.branchId

        // Ignore invalid branch IDs
        if (newBranchId <= 0) return

        // If branch didn't actually change, ignore
        if (newBranchId == oldBranchId) return

        // Reload screen data for the new branch
        viewModelScope.launch(Dispatchers.IO) {
            // loadInitialData launches its own coroutine, so this outer launch only adds a hop;
            // the load still runs asynchronously.
            loadInitialData()
        }
    }

    /**
     * Loads the initial configuration data for the screen.
     * It fetches user, branch, settings, and brands to populate the UI state.
     */
    private fun loadInitialData() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val user = etchRepository.getCurrentUser()
                val branchId = etchRepository.requireActiveBranchId()
                val branch = etchRepository.getCurrentBranch()
                val settings = getSettingsUseCase()
                // Only the first emission is taken here; later brand changes reach the state
                // through the collector started in init.
                val brands = getBrandsByBranchUseCase().first()

                // The motorcycle-plate setting drives both the default vehicle type and the config
                // flag, so the two always agree after a load.
                val motoShownDirectly = settings.enabled("etching_motorcycle_plate", branchId)

                _uiState.update {
                    // Keeps the current brand if it is still in the fetched list, otherwise falls
                    // back to the first brand, or null when the branch has none. For example,
                    // selected 7 with brands [3, 5] becomes 3.
                    val selectedBrandId = it.selectedBrandId?.takeIf { selId -> brands.any { b -> b.id == selId } } ?: brands.firstOrNull()?.id

                    it.copy(
                        userId = user.id,
                        branchId = branchId,
                        organizationId = branch.organizationId,
                        selectedBrandId = selectedBrandId,
                        vehicleType = if (motoShownDirectly) VehicleType.MOTOCICLETA else VehicleType.AUTOMOVIL,

                        common = it.common.copy(
                            isLoading = false,
                            brands = brands,
                            config = EtchingConfigState(
                                showBike = motoShownDirectly,
                                showVin = settings.enabled("etching_vin", branchId),
                                showOrder = settings.enabled("etching_order_number", branchId),
                                showLogo = settings.enabled("tag_logo_brand", branchId),
                            )
                        ),
                    )
                }

            } catch (e: Exception) {
                // Any failure in the load chain clears the loading flag and sets the error,
                // leaving the earlier field values untouched.
                _uiState.update {
                    it.copy(common = it.common.copy(
                        isLoading = false,
                        isError = true,
                        errorMessage = e.message))
                }
            }
        }
    }

    /**
     * Updates the license plate in the UI state.
     *
     * @param value The new license plate value.
     */
    fun updatePlate(value: String) = _uiState.update {
        // Input is stored uppercased, so the UI displays and saves the normalized value.
        it.copy(plate = value.uppercase())
    }

    /**
     * Updates the VIN in the UI state.
     *
     * @param value The new VIN value.
     */
    fun updateVin(value: String) = _uiState.update {
        it.copy(vin = value.uppercase())
    }

    /**
     * Updates the order number in the UI state.
     *
     * @param value The new order number value.
     */
    fun updateOrder(value: String) = _uiState.update {
        it.copy(order = value.uppercase())
    }

    /**
     * Updates the vehicle type in the UI state.
     *
     * @param type The new vehicle type.
     */
    fun updateVehicleType(type: VehicleType) = _uiState.update {
        it.copy(vehicleType = type)
    }

    /**
     * Selects a brand in the UI state.
     *
     * @param id The ID of the selected brand.
     */
    fun selectBrand(id: Int) = _uiState.update {
        it.copy(selectedBrandId = id)
    }

    fun resetState() {
        // The state is replaced before reloading, so the screen shows default values until the
        // reload finishes.
        _uiState.value = NewEtchingUiState() // full reset
        loadInitialData()                    // reload
    }

    /**
     * Saves the etching.
     * It gathers the current state to construct an [Etching] object and delegates the creation
     * to the [CreateEtchingUseCase]. Updates the UI state with the created object or an error.
     * Nothing is saved when no brand is selected.
     */
    fun saveEtching() {
        // The state is captured before the coroutine starts, so edits made while the save is
        // running are not included in this etching.
        val state = _uiState.value

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val settings = getSettingsUseCase()
                // A branchId of zero or less means the load never completed, so the repository's
                // active branch is used instead.
                val branchId = state.branchId.takeIf { it > 0 }
                    ?: etchRepository.requireActiveBranchId()

                // Order and VIN are sent only when their settings are enabled for this branch;
                // otherwise they are null even if the fields hold text.
                val etching = Etching(
                    id = 0,
                    userId = state.userId,
                    order = state.order.takeIf { settings.enabled("etching_order_number", branchId) },
                    vin = state.vin.takeIf { settings.enabled("etching_vin", branchId) },
                    plate = state.plate,
                    brand = Brand.createEmpty(),
                    brandId = state.selectedBrandId ?: return@launch,
                    branchId = branchId,
                    organizationId = state.organizationId,
                    status = EtchingStatus.NUEVO,
                    vehicleType = state.vehicleType.name.lowercase(),
                    createdAt = LocalDateTime.now().toString(),
                    remoteId = null,
                    printed = state.printedCount > 0,
                    synced = false,
                )

                // Id 0 is a placeholder; the id returned here replaces it in the stored copy.
                val createdId = createEtchingUseCase(etching)

                _uiState.update {
                    // toInt truncates silently if the returned id exceeds the Int range.
                    it.copy(currentEtching = etching.copy(id = createdId.toInt()))
                }

            } catch (e: Exception) {
                // Save errors do not change isLoading, which stays as the last load left it.
                _uiState.update {
                    it.copy(common = it.common.copy(
                        isError = true,
                        errorMessage = e.message))
                }
            }
        }
    }
}
// endregion
