/*
 * Drives the reports screen. Each mode setter launches a coroutine that cancels the previous load,
 * marks the state as loading under the new mode, fills the brand logo map once, then fetches
 * either a monthly summary or a date-range report. All results live in one immutable Ui snapshot
 * in a StateFlow, changed through update and copy. sendByEmail reads the current mode and range
 * period to choose which report to email, and reports failure through a dialog flag that
 * dismissErrorDialog clears.
 */
package com.landetix.ui.screen.reports

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.landetix.data.remote.dto.ReportsRangeResponse
import com.landetix.data.remote.dto.ReportsSummaryResponse
import com.landetix.data.repository.EtchRepository
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ReportsViewModel @Inject constructor(
    private val repo: EtchRepository
) : ViewModel() {

    /**
     * Mode decides both which fetch runs and which email request sendByEmail builds.
     */
    enum class Mode { MONTH_CURRENT, MONTH_PREV, RANGE }

    /**
     * After a successful load, summary and range exclude each other because each success nulls the
     * other. Load failures land in error, while email failures use showErrorDialog and
     * errorMessage.
     */
    data class Ui(
        val isLoading: Boolean = true,
        val error: String? = null,

        val mode: Mode = Mode.MONTH_CURRENT,

        val summary: ReportsSummaryResponse? = null,
        val range: ReportsRangeResponse? = null,

        val emailOk: String? = null,

        // marca -> urlImagen
        val brandLogosByName: Map<String, String> = emptyMap(),

        val showErrorDialog: Boolean = false,
        val errorMessage: String? = null
    )

    private val _ui = MutableStateFlow(Ui(isLoading = true))
    val ui: StateFlow<Ui> = _ui

    /**
     * Holds the job of the latest mode load only; sendByEmail never registers here, so a mode
     * change does not cancel a send.
     */
    private var loadJob: Job? = null

    /** Cancels the load still in flight, so its late response can't overwrite the mode chosen after it. */
    private suspend fun replaceLoad() {
        val previous = loadJob
        // The current job is registered before waiting on the old one, so a third call arriving
        // during the join cancels this load rather than the stale one.
        loadJob = currentCoroutineContext().job
        // Joining means any final state write from the old coroutine lands before this load sets
        // its own loading state and mode.
        previous?.cancelAndJoin()
    }

    /**
     * The first load is the current-month summary.
     */
    fun loadInitial() = setMonthCurrent()

    fun setMonthCurrent() = viewModelScope.launch {
        replaceLoad()
        _ui.update { it.copy(isLoading = true, error = null, mode = Mode.MONTH_CURRENT, emailOk = null) }
        ensureBrandLogosLoaded()
        runCatching {
            repo.getReportsSummary()
        }.onSuccess { s ->
            _ui.update { it.copy(isLoading = false, summary = s, range = null) }
        }.onFailure { e ->
            _ui.update { it.copy(isLoading = false, error = e.message) }
        }
    }

    fun setMonthPrev() = viewModelScope.launch {
        replaceLoad()
        val today = LocalDate.now()
        // minusMonths wraps the year and clamps the day: 31 March 2024 gives 29 February 2024, so
        // year=2024 and month=2, and January 2025 gives December 2024.
        val d = today.minusMonths(1)
        _ui.update { it.copy(isLoading = true, error = null, mode = Mode.MONTH_PREV, emailOk = null) }
        ensureBrandLogosLoaded()
        runCatching {
            repo.getReportsSummary(year = d.year, month = d.monthValue)
        }.onSuccess { s ->
            _ui.update { it.copy(isLoading = false, summary = s, range = null) }
        }.onFailure { e ->
            _ui.update { it.copy(isLoading = false, error = e.message) }
        }
    }

    fun setRange(from: String, to: String) = viewModelScope.launch {
        replaceLoad()
        _ui.update { it.copy(isLoading = true, error = null, mode = Mode.RANGE, emailOk = null) }
        ensureBrandLogosLoaded()
        runCatching {
            repo.getReportsRange(from, to)
        }.onSuccess { r ->
            _ui.update { it.copy(isLoading = false, range = r, summary = null) }
        }.onFailure { e ->
            _ui.update { it.copy(isLoading = false, error = e.message) }
        }
    }

    fun sendByEmail() = viewModelScope.launch {
        _ui.update { it.copy(isLoading = true, error = null, emailOk = null) }
        // Reads the snapshot after the loading update, so mode and range are fixed for this
        // request even if the user switches mode meanwhile.
        val ui = _ui.value

        runCatching {
            when (ui.mode) {
                Mode.MONTH_CURRENT -> {
                    repo.sendReportEmail(
                        type = "summary"
                    )
                }
                Mode.MONTH_PREV -> {
                    // Recomputes the previous month from today using the same rule as
                    // setMonthPrev.
                    val d = LocalDate.now().minusMonths(1)
                    repo.sendReportEmail(
                        type = "summary",
                        year = d.year,
                        month = d.monthValue
                    )
                }
                Mode.RANGE -> {
                    // If no range has loaded, period is null and both from and to are sent as
                    // null.
                    val p = ui.range?.period
                    repo.sendReportEmail(
                        type = "range",
                        from = p?.from,
                        to = p?.to
                    )
                }
            }
        }.onSuccess { r ->
            _ui.update { it.copy(isLoading = false, emailOk = r.message ?: "Solicitud de envío registrada.") }
        }.onFailure { e ->
            _ui.update {
                // The exception message is dropped; the dialog shows fixed text, and error is left
                // untouched.
                it.copy(
                    isLoading = false,
                    showErrorDialog = true,
                    errorMessage = "No se pudo enviar el correo. Contacte a soporte"
                )
            }
        }
    }

    fun dismissErrorDialog() {
        _ui.update { it.copy(showErrorDialog = false, errorMessage = null) }
    }

    private suspend fun ensureBrandLogosLoaded() {
        // solo si no se cargó aún
        if (_ui.value.brandLogosByName.isNotEmpty()) return

        // A failed brand fetch yields an empty map, so the emptiness check lets the next load
        // retry.
        val brands = runCatching { repo.getAllBrands() }.getOrElse { emptyList() }
        val map = LinkedHashMap<String, String>()
        for (b in brands) {
            // Keys are uppercased, so lookups must uppercase the brand name, and a later brand
            // with the same uppercased name overwrites an earlier one.
            val name = b.name.uppercase()          // tu Brand.name es String
            // A null logo still gets an entry, so the map is non-empty after any non-empty brand
            // list.
            val logo = b.logoUrl ?: ""             // tu Brand.logoUrl es String?
            map[name] = logo
        }
        _ui.update { it.copy(brandLogosByName = map) }
    }

    companion object {
        val ISO: DateTimeFormatter = DateTimeFormatter.ISO_DATE
    }
}
