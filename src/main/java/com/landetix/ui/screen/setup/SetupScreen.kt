/*
 * Device setup screen. It wires the SetupViewModel's uiState and syncing flows, and its one-off
 * snacks and nav streams, into a Scaffold whose body SetupScreenColumnContent lays out. DeviceTab
 * edits fields through callbacks and locks the device fields using the login and admin flags.
 * MaintenanceTab starts a sync and opens the log, and UserTab lists the account and the server
 * settings. AboutTab reads the view model directly for update checks, download progress and Tracer
 * entries. Apart from AboutTab, the tabs hold only local UI state and report changes through
 * callbacks.
 */
package com.landetix.ui.screen.setup

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.landetix.debug.Tracer
import com.landetix.ui.state.SetupUiState

/**
 * Device setup and app settings: admin unlock, device fields, maintenance, user, printer and about
 * tabs.
 */
@Composable
fun SetupScreen(
    navController: NavController,
    viewModel: SetupViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // Read once and kept by remember. orEmpty turns a null result into a string, so the Android ID
    // field always has a value to show.
    val androidIdCurrent = remember {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
    }
    val ui = viewModel.uiState.collectAsState()
    val syncing = viewModel.syncing.collectAsState()
    // Starts false and is passed as a holder, so SetupScreenColumnContent can both read it and set
    // it.
    val showConfirm = remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    // Each Unit-keyed effect runs when the screen enters composition, so initViewModel runs again
    // whenever the screen is composed anew.
    LaunchedEffect(Unit) { viewModel.initViewModel() }
    // collect suspends for as long as the screen is composed, so each stream needs its own effect.
    // In one effect, the second collect would never start.
    LaunchedEffect(Unit) { viewModel.snacks.collect(SetupSnackbarCollector(snackbarHostState)) }
    LaunchedEffect(Unit) { viewModel.nav.collect(SetupNavEventCollector(navController)) }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // State holders are passed instead of values, so the content reads current values when
            // it recomposes.
            SetupScreenColumnContent(
                navController,
                androidIdCurrent,
                viewModel,
                ui,
                showConfirm,
                syncing,
                coroutineScope,
                snackbarHostState,
            )
        }
    }
}

/**
 * Stateless device form. Every edit and action goes out through a callback, and all shown values
 * come from ui. Only the password visibility is held here.
 */
@Composable
internal fun DeviceTab(
    ui: SetupUiState,
    androidIdCurrent: String,
    onBaseUrlChange: (String) -> Unit,
    onSerialNumberChange: (String) -> Unit,
    onAdminRutChange: (String) -> Unit,
    onAdminPasswordChange: (String) -> Unit,
    onSave: () -> Unit,
    onImeiChange: (String) -> Unit,
    onSimCardChange: (String) -> Unit,
    onAdminLogin: () -> Unit,
    onClearSettings: () -> Unit,
) {
    // Example: not logged in gives true whatever isAdmin is; logged in but not admin gives false;
    // logged in and admin gives true.
    val canEdit = ui.isAdmin || !ui.isLogged
    // Plain remember, so the visibility resets whenever the tab leaves composition or the activity
    // is recreated.
    val showPassword = remember(calculation = DeviceTabShowPasswordState)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("Administrador", style = MaterialTheme.typography.titleSmall)
        OutlinedTextField(
            value = ui.adminRut,
            onValueChange = onAdminRutChange,
            label = { Text("RUT administrador") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // The visibility flag switches between no transformation and password masking. The toggle
        // lambda is remembered with showPassword as its key, so recompositions reuse the same
        // instance.
        OutlinedTextField(
            value = ui.adminPassword,
            onValueChange = onAdminPasswordChange,
            label = { Text("Contraseña administrador") },
            singleLine = true,
            visualTransformation = if (showPassword.value) VisualTransformation.None else PasswordVisualTransformation(),
            trailingIcon = {
                IconButton(onClick = remember(showPassword) { DeviceTabShowPasswordToggle(showPassword) }) {
                    Icon(
                        if (showPassword.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                        contentDescription = null,
                    )
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )
        // Once a user is logged in, the device fields stay locked until an admin login succeeds.
        if (ui.isLogged) {
            // Enabled only while not yet admin and not loading. Once isAdmin is true, the button
            // stays disabled and its label reports that admin is enabled.
            Button(
                onClick = onAdminLogin,
                enabled = !ui.isAdmin && !ui.isLoading,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(if (ui.isAdmin) "Administrador habilitado" else "Ingresar como administrador") }
        }

        HorizontalDivider()
        Text("Dispositivo", style = MaterialTheme.typography.titleSmall)
        // The four device fields below share canEdit, so they lock and unlock together.
        OutlinedTextField(
            value = ui.baseUrl,
            onValueChange = onBaseUrlChange,
            label = { Text("Base URL") },
            singleLine = true,
            enabled = canEdit,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = ui.serialNumber,
            onValueChange = onSerialNumberChange,
            label = { Text("Serial") },
            singleLine = true,
            enabled = canEdit,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = ui.imei,
            onValueChange = onImeiChange,
            label = { Text("IMEI") },
            singleLine = true,
            enabled = canEdit,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = ui.simCard,
            onValueChange = onSimCardChange,
            label = { Text("SIM") },
            singleLine = true,
            enabled = canEdit,
            modifier = Modifier.fillMaxWidth(),
        )
        // Prefers the saved Android ID and falls back to the one read at composition. readOnly
        // blocks editing and does not depend on canEdit.
        OutlinedTextField(
            value = ui.androidIdSaved ?: androidIdCurrent,
            onValueChange = DeviceTabIgnoreString,
            label = { Text("Android ID") },
            singleLine = true,
            readOnly = true,
            modifier = Modifier.fillMaxWidth(),
        )

        // Both messages come straight from ui, so they stay visible until the view model clears
        // error or dataSaved.
        ui.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        if (ui.dataSaved) Text("Datos guardados", color = MaterialTheme.colorScheme.primary)

        // Needs both canEdit and not loading. While loading, the label is replaced by a small
        // spinner.
        Button(
            onClick = onSave,
            enabled = canEdit && !ui.isLoading,
            modifier = Modifier.fillMaxWidth(),
        ) {
            if (ui.isLoading) CircularProgressIndicator(modifier = Modifier.size(18.dp))
            else Text("Guardar")
        }
        // Depends only on canEdit, so it stays enabled while isLoading is true.
        OutlinedButton(
            onClick = onClearSettings,
            enabled = canEdit,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Borrar ajustes") }
    }
}

/**
 * Stateless: syncing comes from the caller. While syncing is true the sync button is disabled and
 * shows a spinner, and the log button is always enabled.
 */
@Composable
internal fun MaintenanceTab(
    onSync: () -> Unit,
    syncing: Boolean,
    onShowLog: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Button(
            onClick = onSync,
            enabled = !syncing,
            modifier = Modifier.fillMaxWidth(),
        ) {
            if (syncing) CircularProgressIndicator(modifier = Modifier.size(18.dp))
            else Text("Sincronizar ahora")
        }
        OutlinedButton(
            onClick = onShowLog,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Ver log") }
    }
}

/**
 * Read-only account summary plus one action. Missing names print an em dash.
 */
@Composable
internal fun UserTab(
    userName: String?,
    organizationName: String?,
    currentBranchName: String?,
    branchNames: List<String>,
    backendSettings: Map<String, String>,
    onChangePassword: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("Usuario: ${userName ?: "—"}")
        Text("Organización: ${organizationName ?: "—"}")
        Text("Sucursal actual: ${currentBranchName ?: "—"}")
        // An empty list joins to an empty string, which ifBlank turns into the dash. listOf("A",
        // "B") prints "A, B".
        Text("Sucursales: ${branchNames.joinToString(", ").ifBlank { "—" }}")

        HorizontalDivider()
        Text("Ajustes del servidor", style = MaterialTheme.typography.titleSmall)
        // One line per entry, in the map's own iteration order. An empty map shows only the
        // heading.
        backendSettings.forEach { (name, value) -> Text("$name: $value") }

        HorizontalDivider()
        TextButton(onClick = onChangePassword) { Text("Cambiar contraseña") }
    }
}

/**
 * Unlike the other tabs, this one collects the view model's uiState itself and also reads the
 * global Tracer flow.
 */
@Composable
internal fun AboutTab(viewModel: SetupViewModel) {
    val ui = viewModel.uiState.collectAsState()
    val ctx = LocalContext.current
    val listState = rememberLazyListState()
    val entries = Tracer.flow.collectAsState()
    // The launcher has to be registered during composition, so it is created here and started from
    // the effect below.
    val notifPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        AboutTabIgnorePermissionResult,
    )

    // Update notices need the notification permission on Android 13 and later.
    LaunchedEffect(Unit) {
        // Runs once per entry into composition. Nothing is launched when the permission is already
        // granted, or below SDK 33, where POST_NOTIFICATIONS is not a runtime permission.
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            notifPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
    // Keyed on the entry count, so any change in size, up or down, restarts the effect and cancels
    // a run still in progress.
    LaunchedEffect(entries.value.size) { ScrollToLastEntry(listState, entries).scroll() }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("Actualizaciones", style = MaterialTheme.typography.titleSmall)
        // Prints the version name together with latestVersionCode as read from ui.
        ui.value.latestVersionName?.let { Text("Versión disponible: $it (${ui.value.latestVersionCode})") }
        ui.value.updateNotes?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Button(
                onClick = { viewModel.checkUpdateNow() },
                enabled = !ui.value.checkingUpdate,
            ) { Text(if (ui.value.checkingUpdate) "Buscando…" else "Buscar actualización") }
            // Download appears only once a check reports an update, and it is disabled while a
            // download is running.
            if (ui.value.updateAvailable) {
                Button(
                    onClick = { viewModel.downloadUpdateNow() },
                    enabled = !ui.value.downloadingUpdate,
                ) { Text("Descargar") }
            }
        }
        // All three conditions must hold, so nothing shows before the first check finishes with a
        // version code.
        if (!ui.value.checkingUpdate && ui.value.latestVersionCode != null && !ui.value.updateAvailable) {
            Text("La aplicación está actualizada")
        }
        // The progress is given as a lambda, which the indicator reads while drawing and expects
        // in 0 to 1. The byte counts are divided by 1024 to show KB.
        ui.value.downloadProgress?.let { progress ->
            LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
            Text("${ui.value.downloadBytes / 1024} / ${ui.value.downloadTotal / 1024} KB")
        }
        ui.value.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }

        HorizontalDivider()
        // Passes the same holders and list state, so the body shows the Tracer entries that the
        // effect above scrolls.
        SetupScreenBody(ui, ctx, viewModel, listState, entries)
    }
}
