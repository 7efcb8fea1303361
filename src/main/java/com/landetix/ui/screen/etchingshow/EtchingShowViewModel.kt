/*
 * Holds the state of the etching detail screen and the actions taken on it. One of two
 * initViewModel overloads fills it. The id overload loads brands, settings and the etching, and
 * attaches the matching brand. The object overload uses the given etching as is. printLabel,
 * finishEtching and cleanError then act on that state, and every write goes through _uiState. Each
 * action runs on Dispatchers.IO in viewModelScope and stores failures as isError plus errorMessage
 * instead of throwing.
 */
package com.landetix.ui.screen.etchingshow

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.landetix.data.repository.EtchRepository
import com.landetix.domain.model.Brand
import com.landetix.domain.model.Etching
import com.landetix.domain.model.EtchingStatus
import com.landetix.domain.model.LabelType
import com.landetix.domain.usecase.brand.GetBrandsByBranchUseCase
import com.landetix.domain.usecase.etching.GetEtchingByIdUseCase
import com.landetix.domain.usecase.setting.GetSettingsUseCase
import com.landetix.print.EtchingPrinter
import com.landetix.ui.state.EtchingConfigState
import com.landetix.ui.state.EtchingShowUiState
import com.landetix.ui.state.brands
import com.landetix.ui.state.errorMessage
import com.landetix.ui.state.etching
import com.landetix.utils.enabled
import com.landetix.utils.requireActiveBranchId
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

private const val TAG_VM = "EtchingShowVM"

class EtchingShowViewModel @Inject constructor(
    private val getEtchingByIdUseCase: GetEtchingByIdUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val etchRepository: EtchRepository,
    private val getBrandsByBranchUseCase: GetBrandsByBranchUseCase,
    private val printer: EtchingPrinter
) : ViewModel() {

    /**
     * Every change uses update with copy, so coroutines on IO apply their changes atomically to
     * the latest value.
     */
    private val _uiState = MutableStateFlow(EtchingShowUiState())
    val uiState: StateFlow<EtchingShowUiState> = _uiState.asStateFlow()

    /**
     * The active branch id is shared as a StateFlow that holds null until the repository emits.
     */
    val activeBranchIdFlow = etchRepository.listenActiveBranchId()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * This collector keeps a subscriber in viewModelScope, so the shared flow stays active until
     * the view model is cleared; it only logs each value.
     */
    init {
        viewModelScope.launch {
            activeBranchIdFlow.collect { branchId ->
                Log.d("BRANCH_DEBUG_SHOW", "Active branch changed to: $branchId")
            }
        }
    }

    /**
     * isLoading is set before the coroutine starts, so the screen shows loading at once.
     */
    fun initViewModel(etchingId: Int) {

        Log.d(TAG_VM, "initViewModel(id) • id=$etchingId")

        _uiState.update { state ->
            state.copy(common = state.common.copy(isLoading = true))
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // isLoading is cleared only after loadData returns without throwing.
                loadData(etchingId)

                Log.d(TAG_VM, "initViewModel(id) • loadData OK")

                _uiState.update { state ->
                    state.copy(common = state.common.copy(isLoading = false))
                }

            } catch (e: Exception) {

                Log.e(TAG_VM, "initViewModel(id) • error: ${e.message}", e)

                // Any exception thrown inside loadData lands here and is exposed through isError
                // and errorMessage.
                _uiState.update { state ->
                    state.copy(
                        common = state.common.copy(
                            isError = true,
                            errorMessage = e.message
                        )
                    )
                }
            }
        }
    }

    /**
     * Brands are not fetched on this path, so printLabel's brand lookup sees whatever brand list
     * the state already holds.
     */
    fun initViewModel(etching: Etching) {

        Log.d(
            TAG_VM,
            "initViewModel(obj) • id=${etching.id} • plate=${etching.plate} • status=${etching.status}"
        )

        _uiState.update { state ->
            state.copy(common = state.common.copy(isLoading = true))
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val settings = getSettingsUseCase()
                val branchId = etchRepository.requireActiveBranchId()

                Log.d(TAG_VM, "initViewModel(obj) • activeBranchId=$branchId")

                // Each flag is read by setting key for the active branch, so the same etching can
                // show different fields in different branches.
                val config = EtchingConfigState(
                    showBike = settings.enabled("etching_motorcycle_plate", branchId),
                    showVin = settings.enabled("etching_vin", branchId),
                    showOrder = settings.enabled("etching_order_number", branchId),
                    showLogo = settings.enabled("tag_logo_brand", branchId)
                )

                // The etching, config and isLoading=false go out in one update, so the new etching
                // never appears with old flags.
                _uiState.update { state ->
                    state.copy(
                        common = state.common.copy(
                            isLoading = false,
                            etching = etching,
                            config = config
                        )
                    )
                }

                Log.d(TAG_VM, "initViewModel(obj) • state set")

            } catch (e: Exception) {

                Log.e(TAG_VM, "initViewModel(obj) • error: ${e.message}", e)

                _uiState.update { state ->
                    state.copy(
                        common = state.common.copy(
                            isError = true,
                            errorMessage = e.message
                        )
                    )
                }
            }
        }
    }

    /**
     * Runs inside the coroutine of initViewModel(id) and lets every exception propagate to it; it
     * leaves isLoading alone.
     */
    private suspend fun loadData(etchingId: Int) {

        Log.d(TAG_VM, "loadData • start • id=$etchingId")

        // first() takes only the current brand list, so later emissions do not reach this screen's
        // state.
        val brands = getBrandsByBranchUseCase().first()
        Log.d(TAG_VM, "loadData • brands.size=${brands.size}")

        val settings = getSettingsUseCase()
        val branchId = etchRepository.requireActiveBranchId()

        Log.d(TAG_VM, "loadData • activeBranchId=$branchId")

        val etching = getEtchingByIdUseCase(etchingId)

        Log.d(
            TAG_VM,
            "loadData • etching: id=${etching.id} • plate=${etching.plate} • " +
                    "status=${etching.status} • brandId=${etching.brandId} • branchId=${etching.branchId}"
        )

        // With no id match, an empty brand is attached. For example, brandId 7 against brands with
        // ids 3 and 5 yields Brand.createEmpty() and a warning.
        val brand = brands.firstOrNull { it.id == etching.brandId }?.also {
            Log.d(TAG_VM, "loadData • matched brand: id=${it.id} • name=${it.name}")
        } ?: run {
            Log.w(
                TAG_VM,
                "loadData • brand not found for brandId=${etching.brandId} • using empty brand"
            )
            Brand.createEmpty()
        }

        // The logo loader later reads the attached brand through etching.brand.logoUrl.
        val etchingWithBrand = etching.copy(brand = brand)

        val config = EtchingConfigState(
            showVin = settings.enabled("etching_vin", branchId).also {
                Log.d(TAG_VM, "config.showVin=$it")
            },
            showOrder = settings.enabled("etching_order_number", branchId).also {
                Log.d(TAG_VM, "config.showOrder=$it")
            },
            showBike = settings.enabled("etching_motorcycle_plate", branchId).also {
                Log.d(TAG_VM, "config.showBike=$it")
            },
            showLogo = settings.enabled("tag_logo_brand", branchId).also {
                Log.d(TAG_VM, "config.showLogo=$it")
            }
        )

        _uiState.update { state ->
            state.copy(
                common = state.common.copy(
                    etching = etchingWithBrand,
                    brands = brands,
                    config = config
                )
            )
        }

        Log.d(TAG_VM, "loadData • state updated")
    }

    /**
     * The plate falls back to an empty string when it is null.
     */
    fun printLabel(type: LabelType) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val plate = uiState.value.etching.plate ?: ""
                // The brand comes from the stored brand list by brandId, not from etching.brand,
                // and only GLASS_LOGO uses it.
                val brand = uiState.value.brands.firstOrNull { it.id == uiState.value.etching.brandId }
                when (type) {
                    LabelType.MIRROR -> printer.printMirror(plate)
                    LabelType.GLASS -> printer.printMainCristal(plate)
                    LabelType.GLASS_LOGO -> {
                        if (brand != null) {
                            printer.printPlateWithLogo(plate, brand.logoUrl)
                        } else {
                            Log.w(TAG_VM, "printLabel • GLASS_LOGO requested but brand is null")
                        }
                    }

                    LabelType.MOTORCYCLE -> printer.printMotorcycle(plate)
                    else -> Unit
                }
                // Reached after every branch of the when, including GLASS_LOGO with no brand and
                // types handled by else. Each call that doesn't throw therefore marks the etching
                // printed and adds one to printedCount.
                increaseEtchingCount()

                Log.d(TAG_VM, "printLabel • done")
            } catch (e: Exception) {
                // A printer or repository exception skips the count and is shown through isError.
                Log.e(TAG_VM, "printLabel • error: ${e.message}", e)

                _uiState.update { state ->
                    state.copy(
                        common = state.common.copy(
                            isError = true,
                            errorMessage = e.message
                        )
                    )
                }
            }
        }
    }

    /**
     * onSuccess runs on the main thread, and only if the TERMINADO update is persisted.
     */
    fun finishEtching(onSuccess: () -> Unit) {
        Log.d(TAG_VM, "finishEtching • requested")
        updateEtchingStatus(EtchingStatus.TERMINADO, onSuccess)
    }

    /**
     * Persists first, then mirrors the change into state, then calls onSuccess; any exception
     * before that skips both and stores the error.
     */
    private fun updateEtchingStatus(status: EtchingStatus, onSuccess: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {

            try {

                val currentUser = etchRepository.getCurrentUser()
                // Only PROCESO moves the etching to the user's current branch; every other status,
                // TERMINADO included, keeps the etching's own branchId.
                val currentBranchId = if (status == EtchingStatus.PROCESO) {
                    currentUser.currentBranchId
                } else {
                    uiState.value.etching.branchId
                }
                
                val updatedEtching = uiState.value.etching.copy(
                    branchId = currentBranchId,
                    status = status
                )

                Log.d(
                    TAG_VM,
                    "updateEtchingStatus • status=$status • currentBranchId=$currentBranchId • newBranchId=${updatedEtching.branchId}"
                )

                etchRepository.updateEtching(updatedEtching)

                _uiState.update { state ->
                    state.copy(
                        common = state.common.copy(
                            etching = updatedEtching
                        )
                    )
                }

                Log.d(TAG_VM, "updateEtchingStatus • persisted")

                // onSuccess is switched to the main dispatcher, so callers may touch UI from it.
                withContext(Dispatchers.Main) {
                    onSuccess()
                }

            } catch (e: Exception) {

                Log.e(TAG_VM, "updateEtchingStatus • error: ${e.message}", e)

                _uiState.update { state ->
                    state.copy(
                        common = state.common.copy(
                            isError = true,
                            errorMessage = e.message
                        )
                    )
                }
            }
        }
    }

    /**
     * Incrementa el contador local de impresiones y marca la matrícula como impresa.
     */
    private suspend fun increaseEtchingCount() {

        // Runs on printLabel's IO coroutine. The flag is persisted before the counter moves, so a
        // failed write leaves printedCount unchanged, and a successful one adds one (for example,
        // 2 becomes 3).
        val updatedEtching = uiState.value.etching.copy(printed = true)

        etchRepository.updateEtching(
            updatedEtching
        )

        _uiState.update { state ->
            state.copy(
                common = state.common.copy(
                    etching = updatedEtching
                ),
                printedCount = state.printedCount + 1
            )
        }
    }

    /**
     * Clears both error fields and leaves everything else in state as it was.
     */
    fun cleanError() {
        Log.d(TAG_VM, "cleanError • before=${uiState.value.errorMessage}")

        _uiState.update { state ->
            state.copy(
                common = state.common.copy(
                    isError = false,
                    errorMessage = null
                )
            )
        }
    }
}
