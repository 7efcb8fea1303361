/*
 * Backs the device setup screen. It gathers the stored device, settings, logged user, branch and
 * organization into one SetupUiState flow, lets the user edit and save device fields and admin
 * credentials, and drives sync, update check and download, log upload and maintenance scheduling.
 * Screens read lasting state from uiState, one-off messages from snacks and navigation from nav.
 * initViewModel must run first: it loads maintenance params, then loadAll, then the app version.
 * Device fields can be edited only before any login exists or after a successful admin login.
 */
package com.landetix.ui.screen.setup

import android.app.Application
import android.content.Context
import android.os.Build
import android.content.pm.PackageManager
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.landetix.data.local.AppDatabase
import com.landetix.data.local.dao.BranchDao
import com.landetix.data.local.dao.DeviceDao
import com.landetix.data.local.dao.OrganizationDao
import com.landetix.data.local.dao.SettingDao
import com.landetix.data.local.dao.UserDao
import com.landetix.data.local.datastore.UserPreferences
import com.landetix.data.mappers.toDomain
import com.landetix.data.mappers.toUiStatePart
import com.landetix.data.remote.dto.LoginRequest
import com.landetix.data.remote.update.UpdateManager
import com.landetix.data.repository.EtchRepository
import com.landetix.debug.Tracer
import com.landetix.ui.state.MaintenanceParams
import com.landetix.ui.state.SetupUiState
import com.landetix.ui.state.UpdateCheckPeriod
import com.landetix.utils.NetworkConfig
import com.landetix.utils.SyncScheduler
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG_SETUP = "SetupVM"

/**
 * Hilt supplies every dependency; repository, deviceDao and _uiState are internal so the setup
 * extension functions in this package can use them.
 */
@HiltViewModel
class SetupViewModel @Inject constructor(
    application: Application,
    internal val repository: EtchRepository,
    internal val deviceDao: DeviceDao,
    private val settingDao: SettingDao,
    private val userDao: UserDao,
    private val branchDao: BranchDao,
    private val organizationDao: OrganizationDao,
    private val db: AppDatabase,
    private val userPreferences: UserPreferences
) : AndroidViewModel(application) {

    /**
     * Starts with isLoading true, and loadAll clears it on both success and failure.
     */
    internal val _uiState = MutableStateFlow(SetupUiState(isLoading = true))
    val uiState: StateFlow<SetupUiState> = _uiState.asStateFlow()

    private val _syncing = MutableStateFlow(false)
    val syncing: StateFlow<Boolean> = _syncing

    /**
     * With no replay, a message sent while nothing collects is lost, and tryEmit drops a message
     * that arrives while one is still buffered for a slow collector.
     */
    private val _snacks = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val snacks: SharedFlow<String> = _snacks.asSharedFlow()

    /**
     * Same buffering as snacks, so a GoToLogin sent while no screen collects is lost.
     */
    private val _nav = MutableSharedFlow<SetupNavEvent>(extraBufferCapacity = 1)
    val nav: SharedFlow<SetupNavEvent> = _nav.asSharedFlow()

    /**
     * Order matters. Params are read first, with defaults if reading throws. loadAll then rebuilds
     * the state from the value it reads on entry, which already holds those params. The version
     * fields are written last, so loadAll does not overwrite them.
     */
    fun initViewModel() {
        viewModelScope.launch {
            val params = runCatching { loadMaintenanceParamsFromStore() }.getOrElse { MaintenanceParams() }
            _uiState.update { it.copy(maintenanceParams = params) }
            loadAll()
            setCurrentVersionInUi()
        }
    }

    /**
     * Any exception inside runCatching only ends loading and puts its message in error; the other
     * fields keep their earlier values.
     */
    private suspend fun loadAll(): Unit = withContext(Dispatchers.IO) {
        // The final update builds from this snapshot and ignores the value current at update time,
        // so edits made while loadAll runs are replaced.
        val cur = _uiState.value
        runCatching {
            val device = deviceDao.getDevice()?.toDomain()
            // A stored non-blank base URL wins; otherwise the value currently held by
            // NetworkConfig is shown.
            val baseUrl = device?.baseUrl?.takeIf { it.isNotBlank() } ?: NetworkConfig.baseUrl
            val settingsMap = buildBackendSettingsPretty()

            val settings = settingDao.getAllSettings()
            val gson = Gson()
            val settingsMapPretty: Map<String, String> = settings.associate { entity ->
                val displayValue = try {
                    val ids = gson.fromJson(entity.value, Array<Int>::class.java)?.toList() ?: emptyList()
                    ids.takeIf { it.isNotEmpty() }?.joinToString(", ") ?: "—"
                } catch (e: Exception) {
                    entity.value
                }
                entity.name to displayValue
            }

            // first() takes the stored active RUT once. No RUT, or no user with that RUT, means
            // isLogged ends up false.
            val activeRut = userPreferences.activeRut.first()
            val loggedUser = activeRut?.let { userDao.getByRut(it) }

            val allBranches = branchDao.getAllBranches()
            // Without a user branch, the first stored branch is used. With no branches at all, the
            // branch and organization names are blank and branchNames is empty.
            val currentBranchId =
                loggedUser?.currentBranchId
                    ?: allBranches.firstOrNull()?.id

            val currentBranchName =
                currentBranchId?.let { branchDao.getNameById(it) } ?: ""
            val currentOrgId =
                currentBranchId?.let { branchDao.getById(it)?.organizationId }
            val orgName =
                currentOrgId?.let { organizationDao.getNameById(it) } ?: ""
            // Lists the branches of the current organization; without an organization, every
            // stored branch is listed.
            val branchNames =
                currentOrgId?.let { orgId ->
                    branchDao.getByOrganizationId(orgId)
                        .map { it.name }
                } ?: allBranches.map { it.name }
            val fromDevice = device?.toUiStatePart(cur) ?: cur

            _uiState.update {
                // A reload always clears isAdmin and dataSaved, so editing while a user is logged
                // in needs a new admin login.
                fromDevice.copy(
                    isLoading = false,
                    dataSaved = false,
                    isLogged = loggedUser != null,
                    isAdmin = false,
                    baseUrl = baseUrl,
                    backendSettings = settingsMap,
                    userName = loggedUser?.name,
                    organizationName = orgName,
                    currentBranchName = currentBranchName,
                    branchNames = branchNames,
                    error = null
                )
            }
        }.onFailure { t ->
            _uiState.update { it.copy(isLoading = false, error = t.message ?: "Error desconocido") }
        }
    }

    /**
     * Turns each stored setting into display text keyed by its name. A value is parsed as a JSON
     * int array, else as a single int: "[3,7]" gives ids 3 and 7, "5" gives 5, and non-numeric
     * text gives none. Organization keys map ids to organization names and branch keys map them to
     * branch names; any other key shows its raw value.
     */
    private suspend fun buildBackendSettingsPretty(): Map<String, String> {
        val settings = settingDao.getAllSettings()
        val branchesById = branchDao.getAllBranches().associateBy { it.id }
        val orgsById = organizationDao.getAllOrganizations().associateBy { it.id }
        val gson = Gson()
        val orgBranchKeys = setOf(
            "tag_logo_brand",
            "etching_vin",
            "etching_motorcycle_plate",
            "etching_order_number"
        )
        val orgOnlyKeys = setOf("tag_logo_organization")
        // Settings with this exact name are left out of the result.
        val collaboratorKeys = setOf("etchng_collaborator")

        return settings
            .filterNot { collaboratorKeys.contains(it.name) }
            .associate { entity ->
            val ids: List<Int> = try {
                gson.fromJson(entity.value, Array<Int>::class.java)?.toList() ?: emptyList()
            } catch (e: Exception) {
                entity.value.toIntOrNull()?.let { listOf(it) } ?: emptyList()
            }

            val displayValue = when {
                // This check comes first, so any value that yields no ids shows "No habilitado",
                // whatever its key.
                ids.isEmpty() -> "No habilitado"
                orgOnlyKeys.contains(entity.name) -> {
                    val orgNames = ids.mapNotNull { orgsById[it]?.name }
                    // For ids [1, 9] where only 1 is a known organization, only that name shows;
                    // the raw ids show only when no id matches.
                    orgNames.takeIf { it.isNotEmpty() }?.joinToString(", ") ?: ids.joinToString(", ")
                }
                orgBranchKeys.contains(entity.name) -> {
                    val branchNames = ids.mapNotNull { branchesById[it]?.name }
                    branchNames.takeIf { it.isNotEmpty() }?.joinToString(", ") ?: ids.joinToString(", ")
                }
                else -> entity.value
            }

            entity.name to displayValue
        }
    }

    fun updateAdminRut(v: String) { _uiState.update { it.copy(adminRut = v) } }
    fun updateAdminPassword(v: String) { _uiState.update { it.copy(adminPassword = v) } }

    /**
     * Does nothing when the RUT or password is blank. Unlike saveDeviceInfo, it sends the stored
     * device values rather than the edited fields, and ok means adminLogin completed without
     * throwing.
     */
    fun loginAdmin(androidIdCurrent: String) {
        // Captured before launching, so edits made after the call are not sent.
        val state = _uiState.value
        if (state.adminRut.isBlank() || state.adminPassword.isBlank()) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null, dataSaved = false) }
            val ok = withContext(Dispatchers.IO) {
                runCatching {
                    val dbDevice = deviceDao.getDevice()
                    repository.adminLogin(
                        LoginRequest(
                            state.adminRut.trim(),
                            state.adminPassword.trim(),
                            dbDevice?.serialNumber.orEmpty(),
                            dbDevice?.imei.orEmpty(),
                            dbDevice?.simCard?.ifBlank { null },
                            androidIdCurrent
                        )
                    )
                }.isSuccess
            }
            // isAdmin is what lets canEdit allow edits while a user is logged in.
            _uiState.update {
                it.copy(
                    isLoading = false,
                    isAdmin = ok,
                    error = if (ok) null else "Credenciales inválidas"
                )
            }
        }
    }

    /**
     * For example, isLogged true with isAdmin false blocks every device field update and
     * saveDeviceInfo.
     */
    private fun canEdit(): Boolean {
        val s = _uiState.value
        return s.isAdmin || !s.isLogged
    }

    /**
     * Each accepted edit clears dataSaved, so it stays true only until the next change.
     */
    fun updateBaseUrl(v: String) { if (!canEdit()) return; _uiState.update { it.copy(baseUrl = v, dataSaved = false) } }
    fun updateSerialNumber(v: String) { if (!canEdit()) return; _uiState.update { it.copy(serialNumber = v, dataSaved = false) } }
    fun updateIMEI(v: String) { if (!canEdit()) return; _uiState.update { it.copy(imei = v, dataSaved = false) } }
    fun updateSimCard(v: String) { if (!canEdit()) return; _uiState.update { it.copy(simCard = v, dataSaved = false) } }

    /**
     * Ignored while a sync is running. The flag is set inside the IO coroutine and cleared in
     * finally whatever the outcome.
     */
    fun syncNow() {
        if (_syncing.value) return
        viewModelScope.launch(Dispatchers.IO) {
            _syncing.value = true
            try {
                repository.syncData()
                _snacks.tryEmit("Sincronización completada")
            } catch (e: EtchRepository.AuthException) {
                _snacks.tryEmit("Sesión expirada. Por favor inicia sesión.")
                _nav.tryEmit(SetupNavEvent.GoToLogin)
            } catch (e: Exception) {
                _snacks.tryEmit("Error al sincronizar: ${e.message ?: "desconocido"}")
            } finally {
                _syncing.value = false
            }
        }
    }

    /**
     * Each field comes from the edited state and falls back to the stored device row when blank.
     * The device is saved, then the admin is logged in if nobody is logged in yet. A validation
     * failure sets an error without writing anything.
     */
    fun saveDeviceInfo(androidIdCurrent: String) {
        val state = _uiState.value
        if (!canEdit()) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null, dataSaved = false) }
            try {
                // Only this read is moved to IO; the repository calls below run in the launched
                // coroutine's context.
                val dbDevice = withContext(Dispatchers.IO) { deviceDao.getDevice() }

                val serial =
                    state.serialNumber.ifBlank { dbDevice?.serialNumber.orEmpty() }.trim()
                val imei =
                    state.imei.ifBlank { dbDevice?.imei.orEmpty() }.trim()
                // Unlike the other fields, simCard may stay blank: it is saved blank and sent as
                // null in the login.
                val simCard =
                    state.simCard.ifBlank { dbDevice?.simCard.orEmpty() }.trim()
                val baseUrl =
                    state.baseUrl.ifBlank { dbDevice?.baseUrl.orEmpty() }.trim().let {
                        if (it.isBlank() || it.endsWith("/")) it else "$it/"
                    }
                // A saved Android ID wins over the current one even if they differ; only a blank
                // result falls back to the stored row.
                val androidId =
                    state.androidIdSaved ?: androidIdCurrent
                val androidIdFinal =
                    androidId.ifBlank { dbDevice?.androidId.orEmpty() }.trim()

                // Returns early with isLoading cleared, so neither the repository save nor the
                // login runs.
                if (serial.isBlank() || imei.isBlank() || baseUrl.isBlank() || androidIdFinal.isBlank()) {
                    _uiState.update { it.copy(isLoading = false, error = "Completa Serial, IMEI, Base URL y Android ID.") }
                    return@launch
                }

                repository.saveDeviceInfo(serial, imei, simCard, androidIdFinal, baseUrl)

                // Before any login exists, the admin credentials typed on this screen are sent
                // together with the device data just saved. A login failure goes to the catch and
                // leaves dataSaved false, even though the device info was already written.
                if (!state.isLogged) {
                    repository.adminLogin(
                        LoginRequest(
                            state.adminRut.trim(),
                            state.adminPassword.trim(),
                            serial,
                            imei,
                            simCard.ifBlank { null },
                            androidIdFinal
                        )
                    )
                }

                _uiState.update { it.copy(isLoading = false, error = null, dataSaved = true) }
            } catch (e: Exception) {
                Log.e("SetupViewModel", "saveDeviceInfo failed", e)
                // Each repository error type has its own default text, used only when the
                // exception carries no message.
                val msg = when (e) {
                    is EtchRepository.AuthException -> e.message ?: "Credenciales inválidas"
                    is EtchRepository.DeviceException -> e.message ?: "Dispositivo no autorizado"
                    is EtchRepository.ApiException -> e.message ?: "Error del servidor"
                    is EtchRepository.NetworkException -> e.message ?: "Error de conexión"
                    else -> e.message ?: "Error desconocido"
                }
                _uiState.update { it.copy(isLoading = false, error = msg, dataSaved = false) }
            }
        }
    }

    /**
     * Uses the PackageInfoFlags overload on API 33 and above and the int overload below that. On
     * API 28 and above the long version code is narrowed with toInt, keeping only its low 32 bits.
     * A missing versionName becomes "0".
     */
    private fun readCurrentVersion(): Pair<String, Int> {
        val app = getApplication<Application>()
        val pm = app.packageManager
        val pkg = app.packageName
        val pInfo = if (Build.VERSION.SDK_INT >= 33) {
            pm.getPackageInfo(pkg, PackageManager.PackageInfoFlags.of(0))
        } else {
            @Suppress("DEPRECATION") pm.getPackageInfo(pkg, 0)
        }
        val code = if (Build.VERSION.SDK_INT >= 28) pInfo.longVersionCode.toInt()
        else @Suppress("DEPRECATION") pInfo.versionCode
        val name = pInfo.versionName ?: "0"
        return name to code
    }

    /**
     * checkUpdateNow compares the latest code with the currentVersionCode written here.
     */
    private fun setCurrentVersionInUi() {
        val (name, code) = readCurrentVersion()
        _uiState.update { it.copy(currentVersionName = name, currentVersionCode = code) }
    }

    /**
     * checkingUpdate is set for the whole check, and a failed check returns null, which clears the
     * latest version fields.
     */
    fun checkUpdateNow() {
        viewModelScope.launch {
            _uiState.update { it.copy(checkingUpdate = true) }
            val info = withContext(Dispatchers.IO) { checkUpdateNowInfo() }
            _uiState.update {
                it.copy(
                    checkingUpdate = false,
                    updateAvailable = info != null && info.versionCode > it.currentVersionCode,
                    latestVersionName = info?.versionName,
                    latestVersionCode = info?.versionCode,
                    updateNotes = info?.notes
                )
            }
        }
    }

    /**
     * Runs only after a check found an update. Progress is reset to zero and the update info is
     * fetched again; if that yields null, the download ends and updateAvailable is cleared.
     * Otherwise UpdateManager gets three callbacks: one writes progress, one ends the download
     * with an error message, and one only clears the downloading flag.
     */
    fun downloadUpdateNow() {
        val state = _uiState.value
        if (!state.updateAvailable) return
        viewModelScope.launch {
            _uiState.update {
                it.copy(downloadingUpdate = true, downloadProgress = 0f, downloadBytes = 0L, downloadTotal = 0L)
            }
            val info = withContext(Dispatchers.IO) { downloadUpdateNowInfo() }
            if (info == null) {
                _uiState.update { it.copy(downloadingUpdate = false, downloadProgress = null, updateAvailable = false) }
                return@launch
            }

            UpdateManager.promptAndDownload(
                getApplication<Application>(),
                info,
                viewModelScope,
                { progress, downloaded, total ->
                    _uiState.update {
                        it.copy(downloadProgress = progress, downloadBytes = downloaded, downloadTotal = total)
                    }
                },
                { message -> _uiState.update { it.copy(downloadingUpdate = false, error = message) } },
                { _uiState.update { it.copy(downloadingUpdate = false) } }
            )
        }
    }

    /**
     * Reads the maintenance_prefs store with defaults of 120 minutes and WEEKLY. Any period text
     * other than MONTHLY, in any letter case, is read as WEEKLY.
     */
    private suspend fun loadMaintenanceParamsFromStore(): MaintenanceParams {
        val prefs = getApplication<Application>().getSharedPreferences("maintenance_prefs", Context.MODE_PRIVATE)
        val sync = prefs.getInt("SYNC_INTERVAL_MIN", 120)
        val upd = prefs.getString("UPDATE_CHECK_PERIOD", UpdateCheckPeriod.WEEKLY.name) ?: UpdateCheckPeriod.WEEKLY.name
        val url = prefs.getString("UPDATE_FEED_URL", "") ?: ""
        return MaintenanceParams(
            syncIntervalMinutes = sync,
            updateCheckPeriod = if (upd.equals("MONTHLY", true)) UpdateCheckPeriod.MONTHLY else UpdateCheckPeriod.WEEKLY,
            updateFeedUrl = url
        )
    }

    /**
     * apply updates the in-memory prefs at once and writes to disk in the background, so a disk
     * write error never reaches the runCatching in saveMaintenanceParams.
     */
    private suspend fun saveMaintenanceParamsToStore(params: MaintenanceParams) {
        getApplication<Application>()
            .getSharedPreferences("maintenance_prefs", Context.MODE_PRIVATE)
            .edit()
            .putInt("SYNC_INTERVAL_MIN", params.syncIntervalMinutes)
            .putString(
                "UPDATE_CHECK_PERIOD",
                if (params.updateCheckPeriod == UpdateCheckPeriod.MONTHLY) "MONTHLY" else "WEEKLY"
            )
            .putString("UPDATE_FEED_URL", params.updateFeedUrl)
            .apply()
    }


    /**
     * Only digits are kept before parsing, so "1a5" becomes 15. Input with no digits, or too many
     * to fit an Int, is ignored and the old value stays. Zero is accepted here.
     */
    fun setSyncIntervalMinutes(v: String) {
        val intOrNull = v.filter { it.isDigit() }.toIntOrNull()
        if (intOrNull != null) {
            _uiState.update { it.copy(maintenanceParams = it.maintenanceParams.copy(syncIntervalMinutes = intOrNull)) }
        }
    }
    fun setUpdateCheckPeriod(period: UpdateCheckPeriod) {
        _uiState.update { it.copy(maintenanceParams = it.maintenanceParams.copy(updateCheckPeriod = period)) }
    }
    fun setUpdateFeedUrl(v: String) {
        _uiState.update { it.copy(maintenanceParams = it.maintenanceParams.copy(updateFeedUrl = v)) }
    }

    /**
     * Saves the params on screen, schedules sync at their interval, then schedules either the
     * weekly update check or the monthly maintenance job. A failure at any step shows its message
     * in a snack, and the steps already done stay done.
     */
    fun saveMaintenanceParams(context: Context) {
        viewModelScope.launch {
            val params = uiState.value.maintenanceParams
            runCatching {
                saveMaintenanceParamsToStore(params)
                SyncScheduler.scheduleSync(context, params.syncIntervalMinutes)

                if (params.updateCheckPeriod == UpdateCheckPeriod.WEEKLY) {
                    SyncScheduler.scheduleWeeklyUpdateCheck(context)
                } else {
                    SyncScheduler.scheduleMonthlyMaintenance(context)
                }

                _snacks.tryEmit("Parámetros guardados")
            }.onFailure {
                _snacks.tryEmit("No se pudieron guardar los parámetros: ${it.message}")
            }
        }
    }

    /**
     * Changes only the UI state; nothing is stored or scheduled until saveMaintenanceParams runs.
     */
    fun overrideMaintenanceParams(params: MaintenanceParams) {
        _uiState.update { it.copy(maintenanceParams = params) }
    }


    /**
     * Drops device fields, login and version info as well; the version stays unset until
     * initViewModel runs again.
     */
    fun resetAfterClear() { _uiState.value = SetupUiState(isLoading = false) }
    fun clearError() { _uiState.update { it.copy(error = null) } }

    /**
     * Empties every database table, then the repository's user data, on IO. The UI state is not
     * touched, so resetAfterClear has to be called separately.
     */
    suspend fun clearAllLocal() {
        withContext(Dispatchers.IO) {
            db.clearAllTables()
            repository.clearUser()
        }
    }

    /**
     * Checks run in order: logs present, serial and IMEI stored, then at least one digit in each.
     * Only after that is uploadingLogs set and the upload sent with the full serial and IMEI. The
     * digit tails only build the fallback file name.
     */
    fun uploadLogs() {
        viewModelScope.launch(Dispatchers.IO) {
            val logs = Tracer.dumpText()
            if (logs.isBlank()) {
                _snacks.tryEmit("No hay logs para enviar.")
                return@launch
            }

            try {
                val (serial, imei) = getDeviceAndLogData()
                if (serial.isBlank() || imei.isBlank()) {
                    _snacks.tryEmit("No se encontro informacion de Serial/IMEI para nombrar el archivo.")
                    return@launch
                }

                // For example, a serial "AB-1234567" gives "34567"; a serial with no digits stops
                // the upload.
                val serialTail = last5Digits(serial)
                val imeiTail = last5Digits(imei)
                if (serialTail.isBlank() || imeiTail.isBlank()) {
                    _snacks.tryEmit("No se encontraron los ultimos 5 digitos de Serial/IMEI.")
                    return@launch
                }

                _uiState.update { it.copy(uploadingLogs = true) }
                val response = repository.uploadLogs(serial, imei, logs)
                val uploadedFilename =
                    response.data?.filename ?: "${serialTail}_${imeiTail}_logs.txt"
                val message = response.message?.takeIf { it.isNotBlank() } ?: "Log subido correctamente."
                _snacks.tryEmit("$message (archivo $uploadedFilename)")
            } catch (e: EtchRepository.AuthException) {
                _snacks.tryEmit("Sesion expirada. Por favor inicia sesion.")
                _nav.tryEmit(SetupNavEvent.GoToLogin)
            } catch (e: EtchRepository.DeviceException) {
                _snacks.tryEmit(e.message ?: "Completa Serial/IMEI antes de subir logs.")
            } catch (e: EtchRepository.ApiException) {
                _snacks.tryEmit(e.message ?: "Error al subir logs.")
            } catch (e: Exception) {
                _snacks.tryEmit("Fallo al subir logs: ${e.message ?: "Error desconocido al subir logs"}")
            } finally {
                // Runs even on the early returns above, which happen before uploadingLogs is set, so
                // it has nothing to undo there.
                _uiState.update { it.copy(uploadingLogs = false) }
            }
        }
    }
    /**
     * Reports its start and its Boolean outcome only through snacks and leaves the UI state as it
     * is.
     */
    fun forceMonthlyMaintenanceAndPurge() {
        viewModelScope.launch(Dispatchers.IO) {
            _snacks.tryEmit("Forzando sincronizacion y purga de datos antiguos...")
            val success = repository.forceSyncAndPurge()
            if (success) {
                _snacks.tryEmit("Mantenimiento forzado completado. Datos purgados.")
            } else {
                _snacks.tryEmit("Mantenimiento forzado fallido o pendientes remanentes. Revise logs.")
            }
        }
    }

    /**
     * Fewer than five digits are returned as they are, so "X12" gives "12".
     */
    private fun last5Digits(value: String): String =
        value.filter { it.isDigit() }.takeLast(5)

    /**
     * A missing device row gives two blank strings, and uploadLogs then stops with a message.
     */
    private suspend fun getDeviceAndLogData(): Pair<String, String> = withContext(Dispatchers.IO) {
        val dbDevice = deviceDao.getDevice()
        val serial = dbDevice?.serialNumber.orEmpty().trim()
        val imei = dbDevice?.imei.orEmpty().trim()
        serial to imei
    }

    /**
     * GoToLogin is emitted when syncNow or uploadLogs gets an AuthException.
     */
    sealed class SetupNavEvent { data object GoToLogin : SetupNavEvent() }
}
