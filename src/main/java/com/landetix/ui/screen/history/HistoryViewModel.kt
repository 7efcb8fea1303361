/*
 * Builds the history screen's state from locally stored etchings and two settings flags, and
 * exposes it as a read-only StateFlow. On creation, one coroutine starts a collector of the local
 * etchings flow on the IO dispatcher, reads the settings, then sets isLoading false. Each etchings
 * emission replaces the list and also clears loading.
 */
package com.landetix.ui.screen.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.landetix.domain.model.Etching
import com.landetix.domain.usecase.etching.GetLocalEtchingsUseCase
import com.landetix.domain.usecase.setting.GetSettingsUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class HistoryViewModel @Inject constructor(
    private val getLocalEtchingsUseCase: GetLocalEtchingsUseCase,
    private val getSettingsUseCase: GetSettingsUseCase
) : ViewModel() {

    data class UIState(
        val etchings: List<Etching> = emptyList(),
        val isLoading: Boolean = true,
        val error: String? = null,
        val showVin: Boolean = false,
        val showOrder: Boolean = false
    )

    private val _uiState = MutableStateFlow(UIState())
    val uiState: StateFlow<UIState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            loadHistory()
            loadSettings()
            // Runs once loadSettings finishes. loadHistory returns right after launching its
            // collector, so this step does not wait for any etchings.
            _uiState.update { it.copy(isLoading = false) }
        }
    }

    private suspend fun loadSettings() {
        try {
            val settings = getSettingsUseCase()
            // True only for a non-empty list; a missing or null value gives false. A value of
            // another type makes the cast throw, which is caught below, so neither flag changes.
            val showVin = (settings["etching_vin"] as List<*>?)?.isNotEmpty() ?: false
            val showOrder = (settings["etching_order_number"] as List<*>?)?.isNotEmpty() ?: false
            _uiState.update { it.copy(showVin = showVin, showOrder = showOrder) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadHistory() {
        _uiState.update { it.copy(isLoading = true) }
        
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Collection lasts as long as the flow keeps emitting, bounded by viewModelScope.
                getLocalEtchingsUseCase().collect { etchings ->
                    _uiState.update { it.copy(etchings = etchings, isLoading = false) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // error takes the exception message, which can be null.
                _uiState.update { it.copy(error = e.message, isLoading = false) }
            }
        }
    }
}
